package com.netease.androidcrashhandler.other;

/**
 * Stand-in for the crash-reporting SDK's file that goes along with a report: either a file on disk
 * (path) or text (content), sent under the given name.
 */
public class NTAssociatedFile {

    private final String path;
    private final String content;
    private final String name;

    public NTAssociatedFile(String path, String content, String name) {
        this.path = path;
        this.content = content;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}
