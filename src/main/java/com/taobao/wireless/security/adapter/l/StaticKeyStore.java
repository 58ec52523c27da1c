/*
 * Stores named keys in the SharedPreferences file "StaticKey" after encrypting them through a JNI
 * library, and runs seed-based encryption and decryption against those stored values. The context
 * and library sit in static fields set by the constructor, so all instances share the most
 * recently supplied ones and the static loadSeed returns null until one instance is built. Every
 * stored value is read through d.a with the same file name. Failures either return 0, false or
 * null, or throw SecException with 701 for empty input and 703 for a key with no stored value.
 */
package com.taobao.wireless.security.adapter.l;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.SecException;
import com.taobao.wireless.security.adapter.JNICLibrary;
import com.taobao.wireless.security.adapter.a.d;

public final class StaticKeyStore implements b {
	private static Context mContext = null;
	private static JNICLibrary mJniLibrary = null;

	public StaticKeyStore(Context context) {
		mContext = context;
		mJniLibrary = JNICLibrary.getInstance();
	}

	/**
	 * Null context or empty key gives null; when a value is stored and the JNI call returns a
	 * non-empty seed, the result is that seed passed through a.a, otherwise the stored string
	 * itself.
	 */
	public static String loadSeed(String key) {
		if ((mContext == null) || (key == null) || (key.length() <= 0))
			return null;
		String stored = d.a(mContext, key, "StaticKey");
		if ((stored != null) && (stored.length() > 0) && (mJniLibrary != null)) {
			byte[] seed = mJniLibrary.getSeed(stored.getBytes());
			if ((seed != null) && (seed.length > 0))
				stored = a.a(seed);
		}

		return stored;
	}

	@Override
	public final int a(String key, byte[] data)
			throws SecException {
		// Result stays 0 when encryption yields nothing or the commit fails; 1 marks a first save
		// and 2 an overwrite of a non-empty value.
		int result = 0;

		if ((key == null) || (key.length() <= 0) || (data == null)
				|| (data.length <= 0))
			throw new SecException(701);

		byte[] encrypted = mJniLibrary.saveKeyEncrypt(key.getBytes(),
				data);
		if ((encrypted != null) && (encrypted.length > 0)) {
			// Read before the write so the result can tell an overwrite from a first save.
			String existing = d.a(mContext, key, "StaticKey");
			// The encrypted bytes become a string using the platform default charset before being
			// stored.
			String value = new String(encrypted);
			SharedPreferences preferences;
			boolean saved;
			// mode 4 is MODE_MULTI_PROCESS
			if ((mContext != null) && (value.length() > 0)
					&& ((preferences = mContext.getSharedPreferences("StaticKey", 4)) != null))
				saved = preferences.edit().putString(key, value).commit();
			else
				saved = false;
			if (saved) {
				if ((existing != null) && (existing.length() > 0))
					result = 2;
				else
					result = 1;
			} else
				result = 0;
		} else
			result = 0;

		return result;
	}

	@Override
	public final boolean a(String key) {
		// True only when the stored value for the key is non-empty.
		String stored = d.a(mContext, key, "StaticKey");
		if ((stored != null) && (stored.length() > 0))
			return true;
		return false;
	}

	@Override
	public final byte[] a(int mode, String firstKey,
			String secondKey) throws SecException {
		String firstValue = d.a(mContext, firstKey, "StaticKey");
		String secondValue = d.a(mContext, secondKey, "StaticKey");
		// Both keys need non-empty stored values; their bytes go to the JNI call with the mode,
		// and a non-empty result is converted by a.a.
		if ((firstValue == null) || (firstValue.length() == 0))
			throw new SecException(703);
		if ((secondValue == null) || (secondValue.length() == 0))
			throw new SecException(703);
		byte[] encrypted = mJniLibrary.encryptSecretData(mode,
				firstValue.getBytes(), secondValue.getBytes());
		if ((encrypted != null) && (encrypted.length > 0))
			encrypted = a.a(new String(encrypted));
		return encrypted;
	}

	@Override
	public final byte[] a(int mode, String key,
			byte[] data) throws SecException {

		byte[] encrypted = null;
		// Without the JNI library this returns null and does not check whether the key is stored.
		if (mJniLibrary != null) {
			String stored = d.a(mContext, key, "StaticKey");
			if ((stored == null) || (stored.length() <= 0))
				throw new SecException(703);
			encrypted = mJniLibrary.seedEncrypt(mode, stored.getBytes(),
					data);
			if ((encrypted != null) && (encrypted.length > 0))
				encrypted = a.a(new String(encrypted));
		}
		return encrypted;
	}

	@Override
	public final int b(String key) {
		int result = 0;
		// Returns 2 when nothing is stored and 1 when removal commits, else 0; an empty stored
		// string counts as present here, unlike in a(String).
		String stored = d.a(mContext, key, "StaticKey");
		if (stored == null)
			result = 2;
		else {
			SharedPreferences preferences;
			SharedPreferences.Editor editor;
			boolean removed;
			if ((mContext != null) && (key != null) && (key.length() > 0)
					&& ((preferences = mContext.getSharedPreferences("StaticKey", 4)) != null)
					&& ((editor = preferences.edit()) != null))
				removed = editor.remove(key).commit();
			else
				removed = false;
			if (removed)
				result = 1;
		}
		return result;
	}

	@Override
	public final byte[] b(int mode, String key,
			byte[] data) throws SecException {

		byte[] decrypted = null;
		if (mJniLibrary != null) {
			String stored = d.a(mContext, key, "StaticKey");
			if ((stored == null) || (stored.length() <= 0))
				throw new SecException(703);
			// The input bytes pass through a.a into a string first, and that string's bytes, not
			// the raw input, reach the JNI call.
			String encoded = a.a(data);
			decrypted = mJniLibrary.seedDecrypt(mode, stored.getBytes(),
					encoded.getBytes());
		}
		return decrypted;
	}
}
