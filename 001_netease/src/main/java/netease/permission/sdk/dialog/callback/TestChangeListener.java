/*
 * Callbacks that pass a new icon URL, title or content string to the receiver.
 */
package netease.permission.sdk.dialog.callback;

public interface TestChangeListener {

    public void changeIcon(String iconUrl);

    public void changeTitle(String title);

    public void changeContent(String content);

}
