/*
 * Holds font size, font family and text alignment as plain strings, stored and returned unchanged
 * with no checks; each field is null until its setter runs.
 */
package netease.permission.sdk.bean;

public class Title {
    private String fontsize;
    private String fontfamily;
    private String textalign;

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontfamily(String fontfamily) {
        this.fontfamily = fontfamily;
    }

    public String getFontfamily() {
        return fontfamily;
    }

    public void setTextalign(String textalign) {
        this.textalign = textalign;
    }

    public String getTextalign() {
        return textalign;
    }
}
