package com.dorbevia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.dorbevia.media.tik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

   @Test
   public void playsHelpVideoAndTapsPauseAndPlay() {
      HelperActivity help = Robolectric.setupActivity(HelperActivity.class);
      VideoView video = help.findViewById(R.id.video_view);
      assertEquals("android.resource://" + help.getPackageName() + "/" + R.raw.help,
              shadowOf(video).getVideoURIString());
      assertTrue(video.isPlaying());

      // Each tap toggles between pause and play, so the second tap brings it back to playing.
      video.performClick();
      assertFalse(video.isPlaying());
      video.performClick();
      assertTrue(video.isPlaying());
   }
}
