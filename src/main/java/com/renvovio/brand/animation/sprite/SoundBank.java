package com.renvovio.brand.animation.sprite;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RenderHooks;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.sprite2.SpriteSheet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Shared bank of parsed sprite timelines, decoded sprite sheets and lazily-loaded sound sources. */
public final class SoundBank implements AdContract {

	/**
	 * Slots are indexed by sheet id, and a null slot means the sheet is not loaded. Only the
	 * constructor and dispose replace the array itself, so anyone holding it sees later loads.
	 */
	private SpriteSheet[] samples;
	private Sprite[] tracks;
	/**
	 * Null when the bundle has no sound name table; otherwise sized to match names.
	 */
	private SoundPlayer[] sounds;
	private String[] names;

	/**
	 * Creates a bank whose slots are sized from the counts stored in the bundle.
	 * Read errors are ignored and leave the bank unsized.
	 *
	 * @param path the bundle resource path.
	 */
	public SoundBank(String path) {
		try {
			InputStream in = AssetLoader.open(path);
			DataInputStream stream = new DataInputStream(in);
			// The bundle header is read in this order: sheet count, sound name table, timeline
			// count. Only the counts and names are kept.
			short sampleCount = stream.readShort();
			readNames(stream);
			short sequenceCount = stream.readShort();
			// The stream is closed only on this path. When a read fails, the arrays stay null and
			// methods that index them will throw.
			stream.close();
			samples = new SpriteSheet[sampleCount];
			tracks = new Sprite[sequenceCount];
		} catch (Exception exception) {
		}
	}

	/** @return the sample sprite sheet bank. */
	public final SpriteSheet[] getSamples() {
		// Returns the live array, not a copy, so later loads and releases show through it.
		return samples;
	}

	/** @return the sound source bank. */
	public final SoundPlayer[] getSounds() {
		// May be null when the bundle had no name table.
		return sounds;
	}

	/**
	 * Reads the optional sound name table and initialises sound slots.
	 *
	 * @param stream the bundle reader.
	 * @throws IOException when a name cannot be decoded.
	 */
	private void readNames(DataInputStream stream) throws IOException {
		short count = stream.readShort();
		// A count of -1 marks an absent table. Names and sounds then stay null, and the loop below
		// does not run.
		if (count != -1) {
			names = new String[count];
			sounds = new SoundPlayer[count];
		}
		for (int i = 0; i < count; i++) {
			names[i] = stream.readUTF();
		}
	}

	/**
	 * Loads sprite sheets and sounds referenced by currently loaded timelines while releasing unused media.
	 *
	 * @param animationBasePath the timeline/sprite-sheet base path.
	 * @param buffer the reusable string builder.
	 * @throws Exception when resources cannot be loaded.
	 */
	private void loadMissingSounds(String animationBasePath, StringBuilder buffer) throws Exception {
		List<Integer> sampleReferences = new ArrayList<Integer>();
		List<Integer> soundReferences = new ArrayList<Integer>();
		// Sheet references from timelines with the looping flag off come back encoded as -id - 1,
		// so sheet 3 becomes -4. Sound references from timelines with the reversed flag off are
		// encoded the same way.
		collectReferences(tracks, sampleReferences, soundReferences);
		// Passing true lets encoded references keep their sheet too, so only sheets that no loaded
		// timeline mentions are disposed.
		releaseUnusedSamples(samples, sampleReferences, true);
		int sampleCount = sampleReferences.size();
		// Clears whatever the caller left in the builder, so names are not appended to stale text.
		buffer.delete(0, buffer.length());

		StringBuilder name = buffer;
		for (int i = 0; i < sampleCount; i++) {
			int sampleId = sampleReferences.get(i);
			// Only plain references cause a load; encoded ones keep an existing sheet but never
			// load one.
			if (sampleId >= 0 && samples[sampleId] == null) {
				// The returned builder may be a different one, so name is reassigned before use
				// and cleared after each load.
				name = AssetLoader.appendSheetName(name, sampleId);
				samples[sampleId] = SpriteSheet.load(animationBasePath, name);
				name.delete(0, name.length());
			}
		}
		sampleReferences.clear();
		// Sounds that are kept are stopped as well. A sound survives only if a plain reference
		// names it.
		releaseUnusedSounds(sounds, soundReferences);
		int soundCount = soundReferences.size();
		for (int i = 0; i < soundCount; i++) {
			int soundId = soundReferences.get(i);
			if (soundId >= 0 && sounds[soundId] == null) {
				// Unlike sheet names, sound paths carry the base path inside the builder itself.
				name = AssetLoader.appendName(name.append(animationBasePath), names[soundId]);
				sounds[soundId] = RenderHooks.openSound(name);
				name.delete(0, name.length());
				// Each newly opened sound is set to play once.
				sounds[soundId].setLoopCount(1);
			}
		}
		soundReferences.clear();
	}

	/**
	 * Keeps only the selected timelines, loads the missing ones and then their sprite sheets and sounds.
	 *
	 * @param animationPath the timeline base path.
	 * @param sequenceIds the timelines to keep.
	 * @throws Exception when any timeline cannot be loaded.
	 */
	public final void ensureTracks(String animationPath, List<Short> sequenceIds) throws Exception {
		Sprite[] slots = tracks;
		// First pass: every loaded timeline whose index is not in sequenceIds is disposed before
		// anything new is loaded.
		for (short i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				boolean keep = false;
				for (int j = 0; j < sequenceIds.size(); j++) {
					if (i == sequenceIds.get(j)) {
						keep = true;
						break;
					}
				}
				if (!keep) {
					slots[i].dispose();
					slots[i] = null;
				}
			}
		}
		StringBuilder scratch = new StringBuilder();
		for (int i = 0; i < sequenceIds.size(); i++) {
			short sequenceId = sequenceIds.get(i);
			// Entries of -1 are skipped; any other id must be a valid timeline index.
			if (sequenceId != -1 && tracks[sequenceId] == null) {
				scratch = AssetLoader.appendIndex(scratch.append(animationPath), sequenceId);
				tracks[sequenceId] = Sprite.load(scratch.toString(), this);
				scratch.delete(0, scratch.length());
			}
		}
		// Runs even when no timeline changed, so media left by disposed timelines is released
		// here.
		loadMissingSounds(animationPath, scratch);
	}

	/**
	 * Keeps only the selected timelines, loads the missing ones and then their sprite sheets and sounds.
	 *
	 * @param animationPath the timeline base path.
	 * @param sequenceIds the timelines to keep.
	 * @param scratch the reusable string builder.
	 * @throws Exception when a timeline cannot be loaded.
	 */
	public final void ensureTrackArray(String animationPath, short[] sequenceIds, StringBuilder scratch) throws Exception {
		Sprite[] slots = tracks;
		for (short i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				boolean keep = false;
				for (int j = 0; j < sequenceIds.length; j++) {
					if (i == sequenceIds[j]) {
						keep = true;
						break;
					}
				}
				if (!keep) {
					slots[i].dispose();
					slots[i] = null;
				}
			}
		}

		StringBuilder name = scratch;
		for (int i = 0; i < sequenceIds.length; i++) {
			short sequenceId = sequenceIds[i];
			if (sequenceId != -1 && tracks[sequenceId] == null) {
				// The builder is cleared before each use, so the caller's contents are discarded.
				name.delete(0, name.length());
				name = AssetLoader.appendIndex(name.append(animationPath), sequenceId);
				tracks[sequenceId] = Sprite.load(name.toString(), this);
			}
		}
		loadMissingSounds(animationPath, name);
	}

	/**
	 * Loads selected timelines and, when any was newly loaded, releases resources that are no longer referenced.
	 *
	 * @param animationBasePath the timeline/sprite-sheet base path.
	 * @param loadSheetsNow whether required sprite sheets should be loaded immediately.
	 * @param loadSoundsNow whether required sounds should be loaded immediately.
	 * @param sequenceIds the timelines to load.
	 * @throws Exception when resources cannot be loaded.
	 */
	public final void loadTracks(String animationBasePath, boolean loadSheetsNow, boolean loadSoundsNow, short... sequenceIds) throws Exception {
		StringBuilder name = new StringBuilder();
		boolean loadedTrack = false;
		for (int i = 0; i < sequenceIds.length; i++) {
			short sequenceId = sequenceIds[i];
			if (sequenceId != -1 && tracks[sequenceId] == null) {
				name = AssetLoader.appendIndex(name.append(animationBasePath), sequenceId);
				tracks[sequenceId] = Sprite.load(name.toString(), this);
				name.delete(0, name.length());
				loadedTrack = true;
			}
		}
		// Media is recomputed only when this call loaded a timeline; otherwise nothing is released
		// or loaded.
		if (loadedTrack) {
			List<Integer> sampleReferences = new ArrayList<Integer>();
			List<Integer> soundReferences = new ArrayList<Integer>();
			collectReferences(tracks, sampleReferences, soundReferences);
			// Passing false keeps only sheets with a plain reference. Sheets mentioned only by
			// timelines with the looping flag off are disposed here, unlike in loadTrack.
			releaseUnusedSamples(samples, sampleReferences, false);
			if (loadSheetsNow) {
				int sampleCount = sampleReferences.size();
				for (int i = 0; i < sampleCount; i++) {
					int sampleId = sampleReferences.get(i);
					if (sampleId >= 0 && samples[sampleId] == null) {
						name = AssetLoader.appendSheetName(name, sampleId);
						samples[sampleId] = SpriteSheet.load(animationBasePath, name);
						name.delete(0, name.length());
					}
				}
				sampleReferences.clear();
			}
			// Sounds are released and stopped even when loadSoundsNow is false.
			releaseUnusedSounds(sounds, soundReferences);
			if (loadSoundsNow) {
				int soundCount = soundReferences.size();
				for (int i = 0; i < soundCount; i++) {
					int soundId = soundReferences.get(i);
					if (soundId >= 0 && sounds[soundId] == null) {
						name = AssetLoader.appendName(name.append(animationBasePath), names[soundId]);
						sounds[soundId] = RenderHooks.openSound(name);
						name.delete(0, name.length());
						sounds[soundId].setLoopCount(1);
					}
				}
				soundReferences.clear();
			}
		}
	}

	/**
	 * Loads one timeline and releases unused resources.
	 *
	 * @param animationBasePath the timeline/sprite-sheet base path.
	 * @param sequenceId the timeline to load.
	 * @param loadSheetsNow whether required sprite sheets should be loaded immediately.
	 * @param loadSoundsNow whether required sounds should be loaded immediately.
	 * @throws Exception when resources cannot be loaded.
	 */
	public final void loadTrack(String animationBasePath, short sequenceId, boolean loadSheetsNow, boolean loadSoundsNow) throws Exception {
		StringBuilder name = new StringBuilder();
		if (sequenceId != -1 && tracks[sequenceId] == null) {
			name = AssetLoader.appendIndex(name.append(animationBasePath), sequenceId);
			tracks[sequenceId] = Sprite.load(name.toString(), this);
			name.delete(0, name.length());
		}
		List<Integer> sampleReferences = new ArrayList<Integer>();
		List<Integer> soundReferences = new ArrayList<Integer>();
		// Unlike loadTracks, media is recomputed on every call, even when the timeline was already
		// loaded.
		collectReferences(tracks, sampleReferences, soundReferences);
		releaseUnusedSamples(samples, sampleReferences, true);
		if (loadSheetsNow) {
			int sampleCount = sampleReferences.size();
			for (int i = 0; i < sampleCount; i++) {
				int sampleId = sampleReferences.get(i);
				if (sampleId >= 0 && samples[sampleId] == null) {
					name = AssetLoader.appendSheetName(name, sampleId);
					samples[sampleId] = SpriteSheet.load(animationBasePath, name);
					name.delete(0, name.length());
				}
			}
			sampleReferences.clear();
		}
		releaseUnusedSounds(sounds, soundReferences);
		if (loadSoundsNow) {
			int soundCount = soundReferences.size();
			for (int i = 0; i < soundCount; i++) {
				int soundId = soundReferences.get(i);
				if (soundId >= 0 && sounds[soundId] == null) {
					name = AssetLoader.appendName(name.append(animationBasePath), names[soundId]);
					sounds[soundId] = RenderHooks.openSound(name);
					name.delete(0, name.length());
					sounds[soundId].setLoopCount(1);
				}
			}
			soundReferences.clear();
		}
	}

	/**
	 * Loads the selected sprite sheets that are not loaded yet.
	 *
	 * @param animationBasePath the timeline/sprite-sheet base path.
	 * @param sampleIds the sprite sheet indices.
	 * @throws Exception when resources cannot be loaded.
	 */
	public final void loadSamples(String animationBasePath, int... sampleIds) throws Exception {
		if (sampleIds != null) {
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < sampleIds.length; i++) {
				int sampleId = sampleIds[i];
				// There is no -1 check here, so every id must be a valid sheet index. A null array
				// loads nothing.
				if (samples[sampleId] == null) {
					name = AssetLoader.appendSheetName(name, sampleId);
					samples[sampleId] = SpriteSheet.load(animationBasePath, name);
					name.delete(0, name.length());
				}
			}
		}
	}

	/**
	 * Releases selected sprite sheets immediately.
	 *
	 * @param sampleIds the sprite sheet indices.
	 */
	public final void unloadSamples(int... sampleIds) {
		if (sampleIds != null) {
			for (int i = 0; i < sampleIds.length; i++) {
				int sampleId = sampleIds[i];
				// This also disposes sheets that loaded timelines still reference. A later call
				// that loads missing sheets brings back those with plain references.
				if (samples[sampleId] != null) {
					samples[sampleId].dispose();
					samples[sampleId] = null;
				}
			}
		}
	}

	/**
	 * Releases one timeline and optionally recalculates unused media.
	 *
	 * @param sequenceId the timeline index.
	 * @param releaseUnusedResources whether unused sprite sheets and sounds should be released.
	 */
	public final void unloadTrack(short sequenceId, boolean releaseUnusedResources) {
		if (tracks[sequenceId] != null) {
			tracks[sequenceId].dispose();
			tracks[sequenceId] = null;
		}
		if (releaseUnusedResources) {
			List<Integer> sampleReferences = new ArrayList<Integer>();
			List<Integer> soundReferences = new ArrayList<Integer>();
			collectReferences(tracks, sampleReferences, soundReferences);
			// With false, only plain references keep a sheet.
			releaseUnusedSamples(samples, sampleReferences, false);
			releaseUnusedSounds(sounds, soundReferences);
			sampleReferences.clear();
			soundReferences.clear();
		}
	}

	/**
	 * Releases selected timelines.
	 *
	 * @param sequenceIds the timeline indices.
	 */
	public final void unloadTracks(short... sequenceIds) {
		// Media is not released here; unloadTrack with true does that. Entries of -1 are not
		// skipped.
		for (int i = 0; i < sequenceIds.length; i++) {
			short sequenceId = sequenceIds[i];
			if (tracks[sequenceId] != null) {
				tracks[sequenceId].dispose();
				tracks[sequenceId] = null;
			}
		}
	}

	/**
	 * Releases sprite sheets that are not referenced by the supplied usage table.
	 *
	 * @param samples the sprite sheet bank.
	 * @param usedSamples sprite sheet references; a negative value stands for the index {@code -value - 1}.
	 * @param computeUnusedSamples whether negative references also keep their sprite sheet.
	 */
	private static void releaseUnusedSamples(SpriteSheet[] samples, List<Integer> usedSamples, boolean computeUnusedSamples) {
		if (computeUnusedSamples) {
			for (int i = 0; i < samples.length; i++) {
				if (samples[i] != null) {
					boolean used = false;
					for (int j = 0; j < usedSamples.size(); j++) {
						int sampleId = usedSamples.get(j);
						// Decodes -id - 1 back to id: -4 becomes -3, then 3.
						if (sampleId < 0) {
							sampleId++;
							sampleId = -sampleId;
						}
						if (sampleId == i) {
							used = true;
							break;
						}
					}
					if (!used) {
						samples[i].dispose();
						samples[i] = null;
					}
				}
			}
		} else {
			for (int i = 0; i < samples.length; i++) {
				// contains matches plain references only, so encoded entries keep nothing.
				if (samples[i] != null && !usedSamples.contains(Integer.valueOf(i))) {
					samples[i].dispose();
					samples[i] = null;
				}
			}
		}
	}

	/**
	 * Stops all sounds and closes those that are no longer referenced.
	 *
	 * @param sounds the sound bank.
	 * @param usedSounds the sound references; only non-negative entries keep a sound.
	 */
	private static void releaseUnusedSounds(SoundPlayer[] sounds, List<Integer> usedSounds) {
		if (sounds != null) {
			for (int i = 0; i < sounds.length; i++) {
				SoundPlayer sound = sounds[i];
				if (sound != null) {
					if (!usedSounds.contains(Integer.valueOf(i))) {
						sound.stop();
						sound.close();
						sounds[i] = null;
					} else {
						// A kept sound is still stopped, so every recompute interrupts playing
						// sounds.
						sound.stop();
					}
				}
			}
		}
	}

	/**
	 * Collects sprite sheet and sound references from all loaded timelines.
	 * When the timeline's matching flag is off, an index is stored as {@code -index - 1}.
	 *
	 * @param tracks the timeline bank.
	 * @param sampleReferences the output sprite sheet references.
	 * @param soundReferences the output sound references.
	 */
	private static void collectReferences(Sprite[] tracks, List<Integer> sampleReferences, List<Integer> soundReferences) {
		for (int i = 0; i < tracks.length; i++) {
			Sprite sequence = tracks[i];
			if (sequence == null) {
				continue;
			}
			Frame[] frames = sequence.getFrames();
			if (frames == null) {
				continue;
			}
			for (int j = 0; j < frames.length; j++) {
				SpriteAnimation[] parts = frames[j].getParts();
				for (int k = 0; k < parts.length; k++) {
					SpriteFrame[] spriteFrames = parts[k].getSpriteFrames();
					short soundId = parts[k].getSoundIndex();
					// The duplicate check uses the raw id. One id can therefore appear both plain
					// and encoded when timelines differ in the flag, and a plain entry anywhere is
					// enough for it to be loaded.
					if (!soundReferences.contains(Integer.valueOf(soundId))) {
						// Sounds use the reversed flag to choose between plain and encoded; sheets
						// use the looping flag.
						if (sequence.getReversed()) {
							soundReferences.add(Integer.valueOf(soundId));
						} else {
							soundReferences.add(Integer.valueOf(-soundId - 1));
						}
					}
					for (int l = 0; l < spriteFrames.length; l++) {
						short sampleId = spriteFrames[l].getSheetId();
						if (!sampleReferences.contains(Integer.valueOf(sampleId))) {
							if (sequence.getLooping()) {
								sampleReferences.add(Integer.valueOf(sampleId));
							} else {
								sampleReferences.add(Integer.valueOf(-sampleId - 1));
							}
						}
					}
				}
			}
		}
	}

	/** @return the parsed timeline bank. */
	public final Sprite[] getTracks() {
		return tracks;
	}

	/** Releases all sprite sheets, timelines and sounds. */
	public final void releaseAll() {
		// Empties every slot but keeps the arrays, so the bank and the players sharing them can be
		// filled again.
		if (samples != null) {
			for (int i = 0; i < samples.length; i++) {
				if (samples[i] != null) {
					samples[i].dispose();
					samples[i] = null;
				}
			}
		}
		if (tracks != null) {
			for (int i = 0; i < tracks.length; i++) {
				if (tracks[i] != null) {
					tracks[i].dispose();
					tracks[i] = null;
				}
			}
		}
		if (sounds != null) {
			for (int i = 0; i < sounds.length; i++) {
				if (sounds[i] != null) {
					sounds[i].stop();
					sounds[i].close();
					sounds[i] = null;
				}
			}
		}
	}

	@Override
	public final void dispose() {
		releaseAll();
		// After this the arrays are gone and every loading method will throw. Players keep their
		// own references to the old arrays.
		samples = null;
		tracks = null;
		sounds = null;
		names = null;
	}
}
