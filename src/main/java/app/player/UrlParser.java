package app.player;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParser
{
	public String command = "";
	public String action = "";
	public Map<String, String> params = new LinkedHashMap<>();

	public int getIntParam( String key )
	{
		String s = getParam( key );
		// Missing keys and values that fail Integer.parseInt both yield 0.
		if ( s.isEmpty() )
			return 0;
		try
		{
			return Integer.parseInt( s );
		}
		catch( Exception e )
		{
			return 0;
		}
	}

	public String getParam( String key )
	{
		String v = params.get( key );
		return v == null ? "" : v;
	}

	// parses "scheme://path" or "scheme://path?key=value&key=value"
	public boolean parse( String strUri )
	{
		int pos = strUri.indexOf( "://" );
		if ( pos < 0 )
			return false;
		String strScheme = strUri.substring(0,pos);

		int posBegin = pos + "://".length();
		int posEnd = strUri.indexOf( '?', posBegin );
		if ( posEnd < 0 )
		{
			String strPath = strUri.substring(posBegin, strUri.length());
			if ( strPath == null || strPath.isEmpty())
				return false;
			command = strScheme;
			action = strPath;
		}
		else
		{
			command = strScheme;
			action = strUri.substring(posBegin, posEnd);
			String strParams = strUri.substring( posEnd + 1 );
			String[] split = strParams.split("&");
			for (String param : split)
			{
				pos = param.indexOf( "=" );
				// pos > 0 skips pairs with no '=' such as "x" and pairs with an empty key such as
				// "=v"; a repeated key keeps its last value, and params is added to across parse
				// calls, never cleared.
				if ( pos > 0 )
				{
					String key = param.substring(0, pos);
					String value = param.substring(pos+1);
					params.put( key, value );
				}
			}
		}
		return true;
	}
}
