package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's sounds by id from res/raw: effects snd0..snd99, music bgm0..bgm5. Everything
 * goes to the music stream, whose volume the volume keys change.
 */
public class SndPlayer {
	static final int TOT_SND = 100;
	static final int TOT_BGM = 6;

	static AudioManager audioManager;

	SoundPool pool;
	int[] snd = new int[TOT_SND];
	int[] bgm = new int[TOT_BGM];
	int bgmStream;

	public SndPlayer(Context ctx) {
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build();
		for (int i = 0; i < TOT_SND; i++)
			snd[i] = load(ctx, "snd" + i);
		for (int i = 0; i < TOT_BGM; i++)
			bgm[i] = load(ctx, "bgm" + i);
	}

	int load(Context ctx, String name) {
		int res = ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
		return res == 0 ? 0 : pool.load(ctx, res, 1);
	}

	public static AudioManager getAudioManager() {
		return audioManager;
	}

	public void playSound(int id, boolean loop) {
		playSound(id, loop, 1f);
	}

	/** Effects play only while MMain.SND_SFX is on; unknown ids are ignored. */
	public void playSound(int id, boolean loop, float volume) {
		if (!MMain.SND_SFX || id < 0 || id >= TOT_SND || snd[id] == 0)
			return;
		pool.play(snd[id], volume, volume, 1, loop ? -1 : 0, 1f);
	}

	/** Music plays only while MMain.SND_BGM is on, one piece at a time. */
	public void playBgSound(int id, boolean loop, float volume) {
		if (!MMain.SND_BGM || id < 0 || id >= TOT_BGM || bgm[id] == 0)
			return;
		stop();
		bgmStream = pool.play(bgm[id], volume, volume, 2, loop ? -1 : 0, 1f);
	}

	public void pause() {
		pool.autoPause();
	}

	public void restart() {
		if (MMain.SND_BGM)
			pool.autoResume();
	}

	/** Stops the music; effects play on. */
	public void stop() {
		if (bgmStream != 0)
			pool.stop(bgmStream);
		bgmStream = 0;
	}
}
