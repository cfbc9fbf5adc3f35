/*
 * Two-level key-value store, exposed as a lazily created singleton. Each read asks a
 * preference-backed cache first, then falls back to a file-backed cache, then to the caller's
 * default. Each write, removal and clear goes to both levels. Strings are encrypted with
 * DeviceUtils.cacheCipherKey before they are stored and decrypted on read. getInstance runs init
 * on every call, and init may switch the preference level off; after that, getPrefsCache returns
 * null and only the file level is used. A failure at either level is printed and skipped, so the
 * other level still runs.
 */
package com.syrenor.android.utils;

import com.syrenor.android.utils.cache.Cache;
import com.syrenor.android.utils.cache.FileCache;
import com.syrenor.android.utils.cache.PreferenceCache;

public class CacheManager
{

	private FileCache fileCache;
	private PreferenceCache prefsCache;
	/**
	 * Holds 1 once init has finished without an exception; any other value makes the next
	 * getInstance call run init again.
	 */
	private int initState;
	/**
	 * When false, the preference level is bypassed for reads and writes alike; only init changes
	 * it.
	 */
	private boolean enabled;

	/**
	 * The number of levels this class consults: preferences and file.
	 */
	public static final int CACHE_LEVELS = 2;
	/**
	 * Shared monitor guarding creation of the singleton and of both cache levels.
	 */
	private final static Object LOCK = new Object();
	private static CacheManager instance = null;

	/**
	 * Starts from enabled, and turns the preference level off only when a stored value exists and
	 * its decrypted form has text that differs from the expected constant. A missing value, or one
	 * that decrypts to no text, leaves the level enabled.
	 */
	private void init()
	{
		if (this.initState != 1)
		{
			try
			{
				this.enabled = true;
				String s = ResourceUtils.getStoredValue(StringCipher
						.decrypt(""));
				if (CommonUtils.hasText(s))
				{
					String s1 = CommonUtils.decryptOrEmpty(s,
							DeviceUtils.cipherKey);

					if (CommonUtils.hasText(s1)
							&& !StringCipher.decrypt("").equals(s1))
					{
						this.enabled = false;
					}
				}

				this.initState = 1;
			} catch (Exception exception)
			{
				exception.printStackTrace();
				this.enabled = true;
				// Resetting to 0 lets the next getInstance retry init; meanwhile the preference
				// level stays on.
				this.initState = 0;
			}
		}

	}

	/**
	 * Returns null while the preference level is disabled; callers treat that as a miss and go on
	 * to the file level. Otherwise the PreferenceCache is created once, under LOCK.
	 */
	private Cache getPrefsCache()
	{
		if (!this.enabled)
		{
			return null;
		}

		if (this.prefsCache == null)
		{
			synchronized (LOCK)
			{
				// Rechecked under the lock, so two threads that both pass the first check still
				// create only one instance.
				if (this.prefsCache == null)
				{
					this.prefsCache = new PreferenceCache();

				}
			}
		}

		return this.prefsCache;
	}

	private Cache getFileCache()
	{
		if (this.fileCache == null)
		{
			synchronized (LOCK)
			{
				if (this.fileCache == null)
				{
					this.fileCache = new FileCache();
				}
			}
		}

		return this.fileCache;
	}

	/**
	 * Creates the instance at most once, under LOCK, then calls init each time; init returns at
	 * once after a successful run.
	 */
	public static CacheManager getInstance()
	{
		if (instance == null)
		{

			synchronized (LOCK)
			{
				if (instance == null)
				{
					instance = new CacheManager();

				}
			}

		}

		instance.init();
		return instance;
	}

	/**
	 * Worked case: getInt("k", 5) returns the preference value if that level holds one, else the
	 * file value (say 3), else 5. An exception from the first level is printed, and the file level
	 * is still tried.
	 */
	public int getInt(String key, int defaultValue)
	{

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				Integer value = cache.getInt(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception1)
		{
			exception1.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				Integer value = cache.getInt(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return defaultValue;
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				Boolean value = cache.getBoolean(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception1)
		{
			exception1.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				Boolean value = cache.getBoolean(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return defaultValue;
	}

	public long getLong(String key, long defaultValue)
	{
		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				Long value = cache.getLong(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception1)
		{
			exception1.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				Long value = cache.getLong(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return defaultValue;
	}

	/**
	 * Writes the file level before the preference level, the reverse of putInt and putFloat; each
	 * write is attempted even if the other one throws.
	 */
	public void putBoolean(String key, boolean value)
	{

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putFloat(String key, float value)
	{
		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Stored strings are ciphertext, so each level's value is decrypted first. A value that
	 * decrypts to no text counts as a miss, so a cached empty string is never returned; callers
	 * get defaultValue instead.
	 */
	public String getString(String key, String defaultValue)
	{
		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				String value = CommonUtils.decryptOrEmpty(cache.getString(key), DeviceUtils.cacheCipherKey);

				if (CommonUtils.hasText(value))
				{
					return value;
				}
			}
		} catch (Exception exception1)
		{
			exception1.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				String value = CommonUtils.decryptOrEmpty(cache.getString(key), DeviceUtils.cacheCipherKey);

				if (CommonUtils.hasText(value))
				{
					return value;
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return defaultValue;
	}

	/**
	 * Removes from the file level, then from the preference level. While the preference level is
	 * disabled, only the file level is touched, so an entry stored there earlier stays.
	 */
	public void remove(String key)
	{
		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.remove(key);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.remove(key);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putInt(String key, int value)
	{

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putLong(String key, long value)
	{
		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.put(key, value);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Empties the file level, then the preference level; as with remove, a disabled preference
	 * level is left as it was.
	 */
	public void clear()
	{
		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				cache.clear();

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				cache.clear();

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A blank value deletes the key from both levels instead of storing it, which matches
	 * getString treating empty as a miss. Otherwise the value is encrypted with cacheCipherKey and
	 * written to each level.
	 */
	public void putString(String key, String value)
	{
		try
		{
			if (CommonUtils.isBlank(value))
			{
				try
				{
					Cache cache = getPrefsCache();
					if (cache != null)
					{
						cache.remove(key);

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					Cache cache = getFileCache();
					if (cache != null)
					{
						cache.remove(key);

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				try
				{
					Cache cache = getPrefsCache();
					if (cache != null)
					{
						cache.put(
								key,
								CommonUtils.encryptOrEmpty(value,
										DeviceUtils.cacheCipherKey));

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					Cache cache = getFileCache();
					if (cache != null)
					{
						cache.put(
								key,
								CommonUtils.encryptOrEmpty(value,
										DeviceUtils.cacheCipherKey));

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public float getFloat(String key, float defaultValue)
	{
		try
		{
			Cache cache = getPrefsCache();
			if (cache != null)
			{
				Float value = cache.getFloat(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception1)
		{
			exception1.printStackTrace();
		}

		try
		{
			Cache cache = getFileCache();
			if (cache != null)
			{
				Float value = cache.getFloat(key);

				if (value != null)
				{
					return value;
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return defaultValue;
	}

	/**
	 * The readers below pass the type's zero value, or an empty string, as the default.
	 */
	public String getStringOrEmpty(String key)
	{
		return getString(key, "");
	}

	public long getLongOrZero(String key)
	{
		return getLong(key, 0L);
	}

	public int getIntOrZero(String key)
	{
		return getInt(key, 0);
	}

	public float getFloatOrZero(String key)
	{
		return getFloat(key, 0F);
	}

	public boolean getBooleanOrFalse(String key)
	{
		return getBoolean(key, false);
	}



	private CacheManager()
	{
	}
}
