package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.LruCache;

import apkmanager.stringen.v1.Hb3d0e95d;

/**
 * Helper for obtaining a typeface for a given font request.
 * 
 *
 */
public class FontTypefaceFactory
{
	public static final LruCache<String, Typeface> typefaceCache;
	public static FontBackend implementation;

	static
	{
		if (Build.VERSION.SDK_INT >= 29)
		{
			FontTypefaceFactory.implementation = new FontBackendApi29();
		}
		else if (Build.VERSION.SDK_INT >= 28)
		{
			FontTypefaceFactory.implementation = new FontBackendApi28();
		}
		else if (Build.VERSION.SDK_INT >= 26)
		{
			FontTypefaceFactory.implementation = new FontBackendApi26();
		}
		else if (FontBackendApi24.isSupported())
		{
			FontTypefaceFactory.implementation = new FontBackendApi24();
		}
		else
		{
			FontTypefaceFactory.implementation = new FontBackendLegacy();
		}
		
		typefaceCache = new LruCache<String, Typeface>(16);
	}
	
	
	/**
	 * Creates a typeface with the given attributes.
	 * 
	 * @param context
	 *            A context.
	 * @param typeface
	 *            Font typeface.
	 * @param style
	 *            A bit mask of {@link Typeface#BOLD}, {@link Typeface#ITALIC}
	 * @return The resulting typeface.
	 */
	public static Typeface createTypefaceWithStyle(Context context, Typeface typeface, int style)
	{
		if (context == null)
		{
			throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
		}
		
		return Typeface.create(typeface, style);
	}
	
	
	public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
			FontProvider.FontInfo[] fonts, int style)
	{
		return FontTypefaceFactory.implementation.createFromFontInfo(context, cancellationSignal, fonts, style);
	}
	
	
	/**
	 * Gets a typeface that represents the given font spec, either from fonts fetched
	 * from a provider, or from APK resources.
	 * 
	 * @param context
	 *            The application context to be used for getting the typeface.
	 * @param fontSpec
	 *            The font spec whose typeface should be returned.
	 * @param res
	 *            The Resources object to be used to return the typeface.
	 * @param id
	 *            ID of the resource that contains the font, when applicable.
	 * @param file
	 *            File that contains the font, when applicable.
	 * @param weight
	 *            A value that is part of the cache key.
	 * @param style
	 *            Style that the typeface should provide.
	 * @param callback
	 *            The callback to be notified of the result. Null to load the font
	 *            synchronously unless blocking is requested.
	 * @param handler
	 *            The handler to be used to call the callback methods.
	 * @return The typeface of the given font spec, or null.
	 */
	public static Typeface createFromFontSpec(Context context, FontRequests.FontSpec fontSpec, Resources res,
			int id, String file, int weight, int style, ResourceFontHelper.FontCallback callback, Handler handler,
			boolean isBlocking)
	{
		Typeface typeface = null;
		
		if (fontSpec instanceof FontRequests.FontFamilyEntry)
		{
			final FontRequests.FontFamilyEntry entry = (FontRequests.FontFamilyEntry)fontSpec;
			typeface = FontTypefaceFactory.createFromFamilyName(entry.getFamilyName());
			
			if (typeface != null)
			{
				if (callback != null)
				{
					callback.notifyFontRetrieved(typeface, handler);
				}
				
				return typeface;
			}
			
			// Checks whether the fetching should be blocking or not.
			boolean isFetchingSynchronous = callback == null;
			
			if (isBlocking)
			{
				isFetchingSynchronous = entry.getStatusCode() == 0;
			}
			
			int timeoutInMillis = isBlocking ? entry.getTimeout() : -1;
			Handler effectiveHandler = ResourceFontHelper.FontCallback.getHandler(handler);
			FontTypefaceFactory.FontCallbackAdapter wrappedCallback = new FontTypefaceFactory.FontCallbackAdapter(callback);
			typeface = FontProvider.getFontFromProvider(context, entry.getFonts(), style, isFetchingSynchronous, timeoutInMillis,
					effectiveHandler, wrappedCallback);
		}
		else
		{
			final FontRequests.FontFileEntry entry = (FontRequests.FontFileEntry)fontSpec;
			typeface =
					implementation.createFromFontFileEntry(context, entry, res, style);
			
			if (callback != null)
			{
				if (typeface != null)
				{
					callback.notifyFontRetrieved(typeface, handler);
				}
				else
				{
					callback.notifyFontRetrievalFailed(-3, handler);
				}
			}
		}
		
		if (typeface != null)
		{
			FontTypefaceFactory.typefaceCache.put(FontTypefaceFactory.createResourceCacheKey(res, id, file, weight, style),
					typeface);
		}
		
		return typeface;
	}
	
	
	/**
	 * An implementation that forwards the callback to the provided callback.
	 *
	 *
	 */
	public static class FontCallbackAdapter extends FontProvider.FontRetrievalCallback
	{
		public FontCallbackAdapter(ResourceFontHelper.FontCallback fontCallback) {
			super();
			callback = fontCallback;
		}


		public ResourceFontHelper.FontCallback callback;


		@Override
		public void onFontRetrievalFailed(int reason)
		{
			if (this.callback != null) {
				this.callback.onFontRetrievalFailed(reason);
			}
		}


		@Override
		public void onFontRetrieved(Typeface typeface)
		{
			if (this.callback != null) {
				this.callback.onFontRetrieved(typeface);
			}
		}
	}



	/**
	 * Creates a unique cache key for a specific resource-based font.
	 *
	 * @param res A resources object corresponding to the package where the font resides.
	 * @param resourceId The ID of the font resource.
	 * @param familyName A resource-based name for the font family.
	 * @param weight A value that is part of the cache key.
	 * @param style A bitmask representing the desired font style.
	 * @return A unique cache key for a specific resource-based font.
	 */
	public static String createResourceCacheKey(final Resources res, final int resourceId, final String familyName, final int weight, final int style)
	{
		StringBuilder builder = new StringBuilder(res.getResourcePackageName(resourceId)).append('-');
		builder.append(familyName).append('-');
		builder.append(weight).append('-');
		builder.append(resourceId).append('-');
		builder.append(style);
		return builder.toString();
	}
	
	
	public static Typeface getCachedTypeface(Resources res, int id, String file, int style, int weight) {
		return  FontTypefaceFactory.typefaceCache.get(FontTypefaceFactory.createResourceCacheKey(res,id,file,weight,style));
	}

	/**
	 * Creates a typeface corresponding to the given resource.
	 *
	 * @param context An application or activity context.
	 * @param res A resources object corresponding to the package where the font resides.
	 * @param id The ID of the font resource.
	 * @param file A resource-based name for the font family.
	 * @param weight A value that is part of the cache key.
	 * @param style A bitmask representing the desired font style.
	 * @return The typeface corresponding to the desired resource.
	 */
	public static Typeface createFromResourceAndCache(Context context, Resources res, int id, String file, int weight, int style)
	{
		Typeface typeface = FontTypefaceFactory.implementation.createFromResource(context, res, id, file, style);
		
		if (typeface != null)
		{
			final String cacheKey = FontTypefaceFactory.createResourceCacheKey(res, id, file, weight, style);
			FontTypefaceFactory.typefaceCache.put(cacheKey, typeface);
		}
		
		return typeface;
	}

	
	/**
	 * Creates a typeface corresponding to a named font family.
	 *
	 * @param name A font name, such as "sans-serif" or "Droid Sans".
	 * @return The resulting typeface, or null if the name was not found.
	 */
	public static Typeface createFromFamilyName(String name)
	{
		// There is nothing to look up for a null or empty name.
		if ((name == null) || name.isEmpty())
		{
			return null;
		}
		
		// Generate a typeface from the font name.
		final Typeface typeface = Typeface.create(name, Typeface.NORMAL);
		
		// If we got a typeface represented by the default font, this is as good
		// as not having found anything.
		final Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		
		if ((typeface == null) || typeface.equals(defaultTypeface))
		{
			return null;
		}
		
		return typeface;
	}
	
}
