/*
 * Contract for progress dialogs: init once with ProgressData, then receive progress updates.
 */
package netease.permission.sdk;

public interface ProgressbarApi {
	public int FRAME_LENGTH = 8;
	public int  HUNDRED = 100;


	public void init(ProgressData progressData);
	public void update(int progress);
	public void update(int updateType,int progress,int num);
}
