/*
 * Holds the title, message, total count and picture URL for a progress dialog's init.
 */
package netease.permission.sdk;

public class ProgressData {
	public String title;
	public String message;
	public int totalNum;
	public String picUrl;
}
