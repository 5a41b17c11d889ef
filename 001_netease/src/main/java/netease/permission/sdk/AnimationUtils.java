/*
 * Builds looping eight-frame progress animations and attaches them to an ImageView, taking frames
 * either from skin PNGs decoded out of the app's files directory or from bundled drawables. Each
 * public builder creates a new AnimationDrawable, adds eight frames in a fixed order with either
 * DEFAULT_DURATION or per-frame times from a caller's array, then hands it to startAnimation,
 * which sets looping, puts it on the view and starts it. The Skin singleton is asked on every
 * build whether a skin is active, so a change shows on the next animation built. The round
 * variants never consult the skin and always use bundled frames. Skin loaders pick a landscape or
 * portrait folder from the orientation at the moment of decoding.
 */
package netease.permission.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import netease.permission.sdk.skin.Skin;

/**
 * 动画工具类
 */
public class AnimationUtils {

	// 动画默认播放间隔
	public final static int DEFAULT_DURATION = 100; // 也可以重载集合设置动画播放间隔时间

	/**
	 * 帧动画实现中间状态
	 * 
	 */
	public static AnimationDrawable doPBAnimate(Context context,
			ImageView imageView) {
		// A fresh drawable per call, so two ImageViews animated by separate calls never share
		// frame state or a running flag.
		AnimationDrawable anim = new AnimationDrawable();
		// With a skin active, every frame is a Bitmap decoded from disk on the calling thread,
		// eight file reads per build, so building from the UI thread pays that cost before the
		// first frame shows.
		if (Skin.getInstance().isHasSkin()) { // 是否需要加载皮肤
			// Frames are added 01 to 08, which is the play order; at DEFAULT_DURATION each shows
			// for 100 ms, so one full cycle takes 8 × 100 = 800 ms before wrapping back to frame
			// 01.
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle01Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle02Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle03Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle04Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle05Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle06Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle07Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle08Image(context)), DEFAULT_DURATION);
		} else {
			// Without a skin the same eight frames come from packaged drawables whose names match
			// the skin file names, so a skin only needs to supply files with those names to
			// replace them one for one.
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle01),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle02),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle03),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle04),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle05),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle06),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle07),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle08),
					DEFAULT_DURATION);
		}

		// Hands back whatever startAnimation returns, which is the instance now running on the
		// view; callers keep it to stop the animation later.
		return startAnimation(imageView, anim);

	}

	/**
	 * 设置循环播放，显示到控件上并启动动画
	 */
	private static AnimationDrawable startAnimation(ImageView imageView,
			AnimationDrawable anim) {
		// Looping is forced here rather than in each builder, so every animation from this class
		// repeats until stop() is called; with one-shot on it would halt on the last frame after a
		// single pass.
		anim.setOneShot(false);
		// The drawable is installed on the view before starting, so the view is its callback and
		// gets invalidated on each frame change; started without a host, frames would advance with
		// nothing redrawn.
		imageView.setImageDrawable(anim);
		// The view's drawable is read back and, when it is an AnimationDrawable, that instance is
		// the one started and returned, so the caller's handle is the object the view actually
		// draws.
		Drawable frame = imageView.getDrawable();
		if (frame instanceof AnimationDrawable) {
			AnimationDrawable frameAnimation = (AnimationDrawable) frame;
			frameAnimation.start();
			return frameAnimation;
		} else {
			// Fallback when the view reports some other drawable: the locally built animation is
			// started and returned anyway.
			anim.start();
			return anim;
		}
	}

	/**
	 * 帧动画实现中间状态 -- 默认播放间隔时间稍有不同
	 * 
	 */
	public static AnimationDrawable doPBAnimate(Context context,
			ImageView imageView, int[] duration) {
		// duration must hold at least eight entries, where duration[i] is the time in ms for frame
		// i + 1; a shorter array throws ArrayIndexOutOfBoundsException at the first missing index,
		// a null array throws NullPointerException, and entries past index 7 are ignored.
		AnimationDrawable anim = new AnimationDrawable();
		// Same skin test as the default-duration builder; only the frame times differ between the
		// two overloads.
		if (Skin.getInstance().isHasSkin()) { // 是否需要加载皮肤
			// Example: {50, 50, 50, 50, 200, 200, 200, 200} spends 200 ms in the first four frames
			// and 800 ms in the last four, a 1000 ms cycle with the second half lingering.
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle01Image(context)), duration[0]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle02Image(context)), duration[1]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle03Image(context)), duration[2]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle04Image(context)), duration[3]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle05Image(context)), duration[4]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle06Image(context)), duration[5]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle07Image(context)), duration[6]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getMiddle08Image(context)), duration[7]);
		} else {
			// Bundled frames take the same per-index times as the skin frames, so one array
			// behaves alike with or without a skin.
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle01),
					duration[0]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle02),
					duration[1]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle03),
					duration[2]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle04),
					duration[3]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle05),
					duration[4]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle06),
					duration[5]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle07),
					duration[6]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_middle08),
					duration[7]);
		}

		// Shares startAnimation with every other builder, so looping and the returned instance
		// behave the same as in the fixed-duration version.
		return startAnimation(imageView, anim);
	}

	/**
	 * 帧动画实现亮燃状态
	 * 
	 */
	public static AnimationDrawable doPBIconAnimate(Context context,
			ImageView imageView) {
		// Mirrors the middle-state builder but draws from the progressbar_on frame set; the choice
		// between middle and on is made only by which builder the caller invokes.
		AnimationDrawable anim = new AnimationDrawable();
		if (Skin.getInstance().isHasSkin()) { // 是否需要加载皮肤
			// Skin frames come from the progressbar_on subfolder via getOn01Image to getOn08Image,
			// eight separate decodes in frame order.
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn01Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn02Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn03Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn04Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn05Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn06Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn07Image(context)), DEFAULT_DURATION);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn08Image(context)), DEFAULT_DURATION);
		} else {
			// Bundled on frames are used when no skin is active, each held for 100 ms, giving an
			// 800 ms loop.
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on01),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on02),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on03),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on04),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on05),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on06),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on07),
					DEFAULT_DURATION);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on08),
					DEFAULT_DURATION);
		}

		// Returns the running instance so the caller can stop it or switch the view to another
		// state.
		return startAnimation(imageView, anim);
	}

	/**
	 * 帧动画实现亮燃状态-- 播放动画间隔稍有不同
	 * 
	 */
	public static AnimationDrawable doPBIconAnimate(Context context,
			ImageView imageView, int[] duration) {
		// Needs a duration array of at least eight entries, as in the middle-state overload; index
		// i times frame on0(i + 1).
		AnimationDrawable anim = new AnimationDrawable();
		if (Skin.getInstance().isHasSkin()) { // 是否需要加载皮肤
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn01Image(context)), duration[0]);
			anim.addFrame(
					new BitmapDrawable(context.getResources(),
							getOn02Image(context)), duration[1]);
			// From here the same pattern continues through frame 08, each taking the next index of
			// duration.
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn03Image(context)), duration[2]);
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn04Image(context)), duration[3]);
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn05Image(context)), duration[4]);
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn06Image(context)), duration[5]);
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn07Image(context)), duration[6]);
			anim.addFrame(new BitmapDrawable(context.getResources(),
					getOn08Image(context)), duration[7]);
		} else {
			// Bundled fallback with the same per-frame times as the skin branch above.
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on01),
					duration[0]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on02),
					duration[1]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on03),
					duration[2]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on04),
					duration[3]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on05),
					duration[4]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on06),
					duration[5]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on07),
					duration[6]);
			anim.addFrame(
					imageView.getResources().getDrawable(
							R.drawable.netease_uikit_sdk__progressbar_on08),
					duration[7]);
		}

		// Result of startAnimation is returned so callers can hold the running drawable.
		return startAnimation(imageView, anim);
	}

	/**
	 * 实现圆形中间状态 -- 这里也是动画的帧图片组成
	 * 
	 */
	public static void doPBCircleAnimate(ImageView imageView) {
		// Round variant ignores Skin entirely, so a skin never restyles the round indicator; it
		// also needs no Context because only the view's resources are read.
		AnimationDrawable anim = new AnimationDrawable();
		// Round middle frames play 01 to 08 at 100 ms each, an 800 ms loop.
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle01),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle02),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle03),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle04),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle05),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle06),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle07),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_middle08),
				DEFAULT_DURATION);

		// The running drawable is discarded here; a caller that must stop it has to fetch it back
		// with imageView.getDrawable().
		startAnimation(imageView, anim);
	}

	/**
	 * 实现圆形亮燃状态
	 * 
	 */
	public static void doPBCircleIconAnimate(ImageView imageView) {
		// Same shape as the round middle builder but with the round on frames; again no skin
		// lookup and no return value.
		AnimationDrawable anim = new AnimationDrawable();
		// Eight bundled frames at DEFAULT_DURATION, so one loop lasts 800 ms.
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on01),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on02),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on03),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on04),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on05),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on06),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on07),
				DEFAULT_DURATION);
		anim.addFrame(
				imageView.getResources().getDrawable(
						R.drawable.netease_uikit_sdk__progressbar_round_on08),
				DEFAULT_DURATION);

		// Started and looping on return; stopping needs the drawable read from the view.
		startAnimation(imageView, anim);
	}

	// --------------------------------------------------------------------------------------
	// 加载皮肤图片

	private static Bitmap getMiddle01Image(Context context) {
		// Path is filesDir + the skin_dir string resource + the skin name +
		// "/img/<orientation>/drawable-xxhdpi/progressbar_middle/" + file name. No separator is
		// added after filesDir or after the skin name's prefix, so the string resource itself must
		// start and end with "/"; e.g. a value "/skins/" with skin "blue" gives
		// files/skins/blue/img/....
		Bitmap frame;
		// Orientation is read at decode time; anything other than landscape, including undefined
		// or square, falls through to the portrait folder.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle01.png");
		} else {
			// Portrait folder holds the same file names, so a skin must ship both folders for the
			// frames to load in either orientation.
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle01.png");
		}
		// BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, and
		// that null is passed straight back to the builder.
		return frame;
	}

	/**
	 * Frame 02 of the middle set, resolved the same way as frame 01 with only the file name
	 * changed.
	 */
	private static Bitmap getMiddle02Image(Context context) {
		Bitmap frame;
		// Each loader reads orientation on its own, so a rotation during a build could mix folders
		// within one animation.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle02.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle02.png");
		}
		return frame;
	}

	/**
	 * Frame 03 of the middle set; same folder rule and null-on-failure result as frame 01.
	 */
	private static Bitmap getMiddle03Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle03.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle03.png");
		}
		return frame;
	}

	/**
	 * Frame 04 of the middle set; the skin name is fetched from the singleton on each call, not
	 * cached.
	 */
	private static Bitmap getMiddle04Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle04.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle04.png");
		}
		return frame;
	}

	/**
	 * Frame 05 of the middle set, landscape or portrait by the current configuration.
	 */
	private static Bitmap getMiddle05Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle05.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle05.png");
		}
		return frame;
	}

	/**
	 * Frame 06 of the middle set; renaming a skin file means changing the literal here and in both
	 * folders.
	 */
	private static Bitmap getMiddle06Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle06.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle06.png");
		}
		return frame;
	}

	/**
	 * Frame 07 of the middle set; same path scheme as the other loaders.
	 */
	private static Bitmap getMiddle07Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle07.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle07.png");
		}
		return frame;
	}

	/**
	 * Frame 08 of the middle set, the last frame of the middle cycle before it wraps to 01.
	 */
	private static Bitmap getMiddle08Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle08.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_middle/"
							+ "netease_uikit_sdk__progressbar_middle08.png");
		}
		return frame;
	}

	/**
	 * First frame of the on set; path matches the middle loaders except the folder is
	 * progressbar_on and files are named ..._on01.png.
	 */
	private static Bitmap getOn01Image(Context context) {
		Bitmap frame;
		// Landscape uses the landscape/drawable-xxhdpi folder; every other orientation uses
		// portrait.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on01.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on01.png");
		}
		// Null when the file is missing or unreadable, like the middle loaders.
		return frame;
	}

	/**
	 * Frame 02 of the on set; same lookup with file name ..._on02.png.
	 */
	private static Bitmap getOn02Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on02.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on02.png");
		}
		return frame;
	}

	/**
	 * Frame 03 of the on set; orientation and skin name are read fresh on this call.
	 */
	private static Bitmap getOn03Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on03.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on03.png");
		}
		return frame;
	}

	/**
	 * Frame 04 of the on set; the skin_dir resource must carry its own slashes, as for frame 01.
	 */
	private static Bitmap getOn04Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on04.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on04.png");
		}
		return frame;
	}

	/**
	 * Frame 05 of the on set, decoded on the calling thread.
	 */
	private static Bitmap getOn05Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on05.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on05.png");
		}
		return frame;
	}

	/**
	 * Frame 06 of the on set; same folder rule as the other loaders.
	 */
	private static Bitmap getOn06Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on06.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on06.png");
		}
		return frame;
	}

	/**
	 * Frame 07 of the on set; same null-on-failure result.
	 */
	private static Bitmap getOn07Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on07.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on07.png");
		}
		return frame;
	}

	/**
	 * Frame 08 of the on set, the last frame before the loop returns to on01.
	 */
	private static Bitmap getOn08Image(Context context) {
		Bitmap frame;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/landscape/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on08.png");
		} else {
			frame = BitmapFactory
					.decodeFile(context.getFilesDir()
							+ context
									.getResources()
									.getString(
											R.string.netease_permission_sdk__skin_dir)
							+ Skin.getInstance().getSkinName()
							+ "/img/portrait/drawable-xxhdpi/progressbar_on/"
							+ "netease_uikit_sdk__progressbar_on08.png");
		}
		return frame;
	}

}
