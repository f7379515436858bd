/*
 * Checks play mode of VideoPreviewActivity as opened through startThisForPlayVideo. The activity
 * is built from the intent the host started; it plays at once and hides the select bar. The test
 * then feeds the shadow VideoView a duration and a prepare event and drags the seek bar. It
 * advances the main looper to see the play controls hide after a few idle seconds while playing,
 * come back on touch and stay up once paused.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welmerex.sprite.sdk.photoselect.MediaSelector;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** Play mode of the video preview, as a library caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

	@Test
	public void playModeSeeksShowsTimesAndHidesControlsWhilePlaying() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MediaSelector.create(host); // the library's context, read by DateUtil
		MediaItem item = new MediaItem(MediaItem.TYPE.VIDEO);
		item.mediaPath = "/sdcard/DCIM/Camera/v.mp4";
		VideoPreviewActivity.startThisForPlayVideo(host, item);
		// The activity is built from the intent the host actually started, so it receives the
		// extras startThisForPlayVideo put there.
		VideoPreviewActivity a = Robolectric.buildActivity(VideoPreviewActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();

		VideoView video = a.findViewById(R.id.fhsprite_photoselector_vv_video_preview);
		ShadowVideoView player = shadowOf(video);
		View play = a.findViewById(R.id.fhsprite_photoselector_iv_play_video_bottom);
		View controls = a.findViewById(R.id.fhsprite_photoselector_video_play_bottom);
		SeekBar seek = a.findViewById(R.id.fhsprite_photoselector_sb_play_video_bottom);
		TextView now = a.findViewById(R.id.fhsprite_photoselector_tv_time_now_play_video_bottom);
		assertEquals(item.mediaPath, player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Play mode starts the video on creation, and the play button's selected state stands for
		// playing.
		assertTrue(play.isSelected());
		assertEquals(View.GONE, a.findViewById(R.id.fhsprite_photoselector_video_select_preview_bottom).getVisibility());

		player.setDuration(65000);
		// The prepared callback copies the 65000 ms duration into the seek bar's max and shows the
		// total time: 65 s formats as 01:05.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(65000, seek.getMax());
		assertEquals("01:05", ((TextView) a.findViewById(R.id.fhsprite_photoselector_tv_time_all_play_video_bottom)).getText());

		// A user change to 30000 seeks the video there and sets the current time to 00:30.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		assertEquals(30000, video.getCurrentPosition());
		assertEquals("00:30", now.getText());
		// After 600 ms the bar still reads 30000, because the shadow keeps the position seekTo
		// gave it, and the controls are still shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(30000, seek.getProgress());
		assertEquals(View.VISIBLE, controls.getVisibility());

		// Four seconds more, 4.6 s of idling in all, hides both the bottom controls and the top
		// bar while playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fhsprite_photoselector_video_play_top).getVisibility());

		long t = SystemClock.uptimeMillis();
		// A touch on the video brings the controls back.
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, controls.getVisibility());
		play.performClick(); // pause: the controls stay
		assertFalse(play.isSelected());
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		// While paused, 5 s of idling leaves the controls up, unlike the playing case above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, controls.getVisibility());
	}
}
