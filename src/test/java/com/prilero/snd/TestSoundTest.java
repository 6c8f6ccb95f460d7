/*
 * Shows TestSound in a frame and waits for its start cue on channel 1. It then inspects the
 * handler's sequencer, which must be running, have one transmitter, and hold 16 note-ons, all at
 * pitch 60. The handler is stopped before the applet is closed.
 */
package com.prilero.snd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilero.AppletHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

public class TestSoundTest {

	@Test
	public void playsItsTestSequenceAndReceivesTheStartCue() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		TestSound applet = AppletHost.show(new TestSound() {
			private static final long serialVersionUID = 1L;

			@Override
			public void doPlaybackStarted(PrileRoMessage msg) {
				// super runs first so that TestSound's own handling of the cue still takes place.
				super.doPlaybackStarted(msg);
				if (msg.getChannel() == 1) started.countDown();
			}
		});
		// Waits up to 10 s, since the cue arrives from the playing sequencer.
		assertTrue("no start cue", started.await(10, TimeUnit.SECONDS));
		assertTrue(applet.handler.sequencer.isRunning());
		// the sequencer plays only into the handler's own synthesizer
		assertEquals(1, applet.handler.sequencer.getTransmitters().size());
		int notes = 0;
		for (Track track : applet.handler.sequencer.getSequence().getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				MidiEvent event = track.get(i);
				if (event.getMessage() instanceof ShortMessage
						&& ((ShortMessage) event.getMessage()).getCommand() == ShortMessage.NOTE_ON) {
					assertEquals(60, ((ShortMessage) event.getMessage()).getData1());
					notes++;
				}
			}
		}
		assertEquals(16, notes);
		// Stopped before close so that playback does not outlive the applet.
		applet.handler.stop();
		AppletHost.close(applet);
	}
}
