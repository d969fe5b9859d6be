/*
 * Keeps a lazily created, process-wide registry of named sounds, each preloaded into its own
 * static-mode AudioTrack, with its frame count kept alongside for looping. Callers run init to
 * release earlier tracks, then addSound for each sound, then play, playLoop and stop by name.
 * Every method locks the instance, so these calls may come from different threads.
 */
package at.increase.sound;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the theme's sounds, each 16-bit mono PCM at 44.1 kHz in a static AudioTrack of its own.
 * One instance per process.
 */
public final class SoundManager {
	private static final int SAMPLE_RATE = 44100;
	private static SoundManager instance;

	/**
	 * Both maps use the same sound name as key and are filled together in addSound.
	 */
	private final Map<String, AudioTrack> tracks = new HashMap<String, AudioTrack>();
	private final Map<String, Integer> frameCounts = new HashMap<String, Integer>();

	public static synchronized SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Releases the sounds of an earlier start, so that the current theme's sounds take their names.
	 */
	public synchronized void init() {
		for (AudioTrack track : tracks.values()) {
			track.release();
		}
		tracks.clear();
		frameCounts.clear();
	}

	/**
	 * The sound's bytes are its PCM samples; frames is its length in sample frames.
	 */
	public synchronized void addSound(String name, byte[] sound, int frames) {
		// The buffer size equals the byte length, so the static track holds exactly the whole
		// sound; for example, 88200 bytes of 16-bit mono is 44100 frames, one second at this rate.
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, sound.length, AudioTrack.MODE_STATIC);
		track.write(sound, 0, sound.length);
		tracks.put(name, track);
		frameCounts.put(name, frames);
	}

	/**
	 * Plays the sound once from its start, cutting off a play of it that is still running.
	 */
	public synchronized void play(String name) {
		// A name not added since the last init has no track, so get returns null and the next call
		// throws NullPointerException.
		AudioTrack track = tracks.get(name);
		track.stop();
		track.setPlaybackHeadPosition(0);
		track.play();
	}

	/**
	 * Repeats the sound until stop is called for it.
	 */
	public synchronized void playLoop(String name) {
		AudioTrack track = tracks.get(name);
		track.stop();
		track.setPlaybackHeadPosition(0);
		// Loops from frame 0 to the frame count stored by addSound; a loop count of -1 repeats
		// until stop.
		track.setLoopPoints(0, frameCounts.get(name), -1);
		track.play();
	}

	public synchronized void stop(String name) {
		tracks.get(name).stop();
	}
}
