/*
 * Deserialises objects whose classes are looked up first through the supplied class loader,
 * without initialising them, and falls back to ObjectInputStream's default resolution when that
 * loader cannot find the class.
 */
package com.king.odp.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

final class ClassLoaderObjectInputStream extends ObjectInputStream {
	private final ClassLoader loader;

	ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws StreamCorruptedException, IOException {
		super(in);

		loader = classLoader;
	}

	@Override
	public final Class<?> resolveClass(ObjectStreamClass clazz) throws IOException, ClassNotFoundException {
		Class<?> cl;
		try {
			cl = Class.forName(clazz.getName(), false, loader);
		} catch (ClassNotFoundException e) {
			cl = null;
		}

		return cl == null ? super.resolveClass(clazz) : cl;
	}
    
}
