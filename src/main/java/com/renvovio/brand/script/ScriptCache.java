/*
 * Loads script programs by id through AssetLoader and keeps each one in a map, so later requests
 * reuse it. The ElementFactory given by setFactory must be set before load, since every block
 * reads its elements through it. dispose frees every cached program and then the factory.
 */
package com.renvovio.brand.script;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ScriptCache extends Animation
{
    private HashMap<Short, ScriptProgram> cache = new HashMap<Short, ScriptProgram>();
    private ElementFactory factory;

	/**
	 * A read failure is printed and gives null; nothing is stored for that id, so a later call
	 * tries the file again.
	 */
	public final ScriptProgram load(short scriptId)
	{
		ScriptProgram program = null;
		try
		{
			program = cache.get(scriptId);
			if (program == null)
			{
				String path = AssetLoader.appendId(new StringBuilder(), scriptId).toString();
				InputStream input = AssetLoader.open(path);
				DataInputStream stream = new DataInputStream(input);
				program = new ScriptProgram(this).read(stream);
				stream.close();
				cache.put(scriptId, program);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			program = null;
		}
		return program;
	}

	@Override
	public final void handleObject(Object callback)
	{
	}

	@Override
	public final void load(GameEngine owner)
	{
		// Registers this cache with the base Animation; no script is read until one is requested.
		super.register(this);
	}

	@Override
	public final void dispose()
	{
		Iterator<Map.Entry<Short, ScriptProgram>> iter = cache.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<Short, ScriptProgram> entry = iter.next();
			entry.getValue().dispose();
		}
		cache.clear();
		cache = null;
		factory.dispose();
		factory = null;
	}

	public final ElementFactory getFactory()
	{
		return factory;
	}

	public final void setFactory(ElementFactory factory)
	{
		this.factory = factory;
	}
}
