package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

/**
 * Formats StackTraceElements as strings.
 *
 *
 */
public class StackTraceStringFormatter implements StackTraceFormatter {
    /**
	 * Gets the header for the frame. This formatter has none.
	 *
	 * @param element The stack trace element.
	 *
	 * @return An empty string.
	 */
	@Override
	public String getHeader (
			final StackTraceElement element)
	{
		return "";
	}
	
	
	
	/**
	 * Formats a stack trace element as a string.
	 *
	 * @param element The stack trace element to format.
	 * @param includeHeader not used by this formatter.
	 * @param includeAdditionalInfo true to include additional information about
	 * the frame; otherwise, false to exclude it.
	 *
	 * @return The stack trace element as a string.
	 */
	@Override
	public String format (
			final StackTraceElement element,
			final boolean includeHeader,
			final boolean includeAdditionalInfo)
	{
		final StringBuilder formatted = new StringBuilder();
		
		formatted.append (element.getClassName());
		formatted.append (Hb3d0e95d._se_v1("").intern()) ;
		formatted.append (element.getMethodName());
		
		if (element.isNativeMethod())
		{
			formatted.append (this.getNativeMethodLabel());
		}
		else if ((element.getFileName() != null) &&
				(element.getFileName().length() > 0))
		{
			formatted.append (Hb3d0e95d._se_v1("").intern());
			formatted.append (element.getFileName());
			
			// Only print the line number if it's non-negative. Otherwise, the line number
			// property has not been filled in.
			if (element.getLineNumber() >= 0)
			{
				formatted.append (Hb3d0e95d._se_v1("").intern()) ;
				formatted.append (element.getLineNumber());
			}
			
			formatted.append (Hb3d0e95d._se_v1("").intern());
		}
		else
		{
			formatted.append (this.getUnknownSourceLabel());
		}
		
		if (includeAdditionalInfo)
		{
			formatted.append (this.getExtraInfo(element));
		}
		
		return formatted.toString();
	}
	
	
	
	/**
	 * Gets additional information for the frame.
	 *
	 * @param element The stack trace element.
	 *
	 * @return Extra information about the frame.
	 */
	@Override
	public String getExtraInfo (
			final StackTraceElement element)
	{
		final StringBuilder extraInfo = new StringBuilder();
		final String className = element.getClassName();
		final Class cls = ClassRegistry.loader.loadClass(className);
		
		if (cls != null)
		{
			extraInfo.append (ClassInfoUtils.combine(ClassInfoUtils.describeClass(cls),
					ClassInfoUtils.lookup(ClassRegistry.cache
					,cls
					,ClassInfoUtils.toKey(className)
					)
					));
		}
		
		return extraInfo.toString();
	}
	
	
	
	/**
	 * Gets the label for a method with native code.
	 *
	 * @return The label for a native method.
	 */
	public String getNativeMethodLabel()
	{
		return Hb3d0e95d._se_v1("")
				.intern();
	}
	
	
	
	/**
	 * Gets the label for a frame with an unknown source.
	 *
	 * @return The unknown source label.
	 */
	public String getUnknownSourceLabel()
	{
		return Hb3d0e95d._se_v1("")
				.intern();
	}
}
