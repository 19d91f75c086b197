/*
 * Sends HTTP requests and downloads files with static helpers: form posts go through
 * HttpURLConnection with a hand-built form-encoded body, multipart posts go through OkHttp, and
 * downloads stream a URL into a local file. Each call opens and closes its own connection, so the
 * methods share no state and need no call order. Caught failures come back as return values (""
 * from httpPost, null from postMultipart, false from downloadFile), with the error logged or
 * printed.
 */
package app.player;

import android.content.ContentValues;
import android.util.Log;

import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class HttpHelper
{
	public static String postForm( String url, ContentValues values, int timeout_millis )
	{
		return httpPost( url, values, timeout_millis );
	}

	/**
	 * Keys are written as given and only values pass through URLEncoder, joined by '&' in the
	 * ContentValues iteration order; for {a: "x y", b: 2} the body is a=x+y&b=2, with the pair
	 * order following that iteration.
	 */
	public static String httpPost(String uri, ContentValues values_, int timeout_millis )
	{
		HttpURLConnection response = null;
		try
		{
			String valueString = "";
			int valIndex = 0;
			Set<Map.Entry<String, Object>> tempset = values_.valueSet();
			for ( Map.Entry<String, Object> each_value : tempset )
			{
				// A null value makes toString throw, and the catch below turns that into the
				// empty-string result.
				String fieldString = each_value.getKey() + "=" + URLEncoder.encode(each_value.getValue().toString(), "utf-8");
				if ( valIndex > 0 )
					fieldString = "&" + fieldString;
				valueString += fieldString;
				valIndex ++;
			}

			URL url = new URL( uri);
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			response = httpCon;
			httpCon.setRequestMethod( "POST" );
			httpCon.setConnectTimeout( timeout_millis );
			// With no fields, no output stream is opened and the POST is sent without a body.
			if ( valueString.length() > 0 )
			{
				httpCon.setDoOutput(true);
				OutputStream os = httpCon.getOutputStream();
				os.write(valueString.getBytes());
				os.flush();
				os.close();
			}

			// Any status other than 200 falls through to the empty-string return, so the body is
			// read only on success.
			if ( httpCon.getResponseCode() ==  HttpURLConnection.HTTP_OK)
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
				String line;
				StringBuilder sb = new StringBuilder();
				// readLine drops line breaks, so a multi-line response comes back joined with no
				// separators.
				while ((line = in.readLine()) != null)
				{
					sb.append(line);
				}
				in.close();
				return sb.toString();
			}
		}
		catch (Exception e)
		{
			Log.e( "XwNet", "httpDownPost() exception : " + e.getMessage() );
		}
		finally
		{
			// Runs on every path, including the return of the response text from inside the try.
			if (response != null)
			{
				response.disconnect();
			}
		}
		return "";
	}

	public static boolean downloadFile( String Url, String localfile )
	{
		int count = 0;
		int total = 0;

		// Only spaces are escaped; every other character of the URL is passed through unchanged.
		Url = Url.replaceAll( " ", "%20" );

		HttpURLConnection conexion = null;
		InputStream input = null;
		OutputStream output = null;
		try
		{
			conexion = (HttpURLConnection)( new URL(Url).openConnection());
			conexion.connect();

			// getContentLength returns -1 when the server sends no length, which the loop and the
			// final check both rely on.
			total = conexion.getContentLength();
			input = conexion.getInputStream();
			output = new FileOutputStream( localfile );
			byte[] data = new byte[4096];
			count = 0;
			// a negative length means the server did not send one: read until end of stream
			while ( total < 0 || count < total )
			{
				int length_read = input.read(data);
				if ( length_read < 0 )
					break;
				output.write( data, 0 ,length_read );
				count += length_read;
			}
			output.flush();
			output.close();
			input.close();
		}
		catch (Exception e)
		{
			Log.d( "XwNet", "download exception : " + e.getMessage() );
			return false;
		}
		finally
		{
			// On success the streams were already closed above; closing them here covers the
			// exception path, where they may still be open.
			try { if ( output != null ) output.close(); } catch (IOException e) {}
			try { if ( input != null ) input.close(); } catch (IOException e) {}
			if ( conexion != null )
				conexion.disconnect();
		}
		// With a known length this is true only if every byte arrived: 10000 bytes read as
		// 4096+4096+1808 make count 10000, but a stream ending at 8192 gives false. With total -1
		// any completed read returns true.
		return ( count >= total ) ;
	}

	// keys of the form "name|media-type" are uploaded as the file whose path is the value
	public static String postMultipart(String url, ContentValues vals, int timeoutmillis )
	{
		// Every file sent as a part is handed to AppUtils.deleteFile in the finally block, whether
		// the request succeeds or fails.
		Vector<File> tempFiles = new Vector<File>();

		MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

		try
		{
			Set<Map.Entry<String, Object>> tempset = vals.valueSet();
			for (Map.Entry<String, Object> each_value : tempset)
			{
				String fieldname = each_value.getKey();
				String valueString = each_value.getValue().toString();

				// Fields whose value AppUtils.isEmptyString accepts are left out of the request.
				if (AppUtils.isEmptyString( valueString ))
					continue;

				if ( fieldname.contains( "|" ))
				{
					// For key "photo|image/jpeg" and value "/tmp/a.jpg" this adds part "photo"
					// with filename a.jpg and type image/jpeg; "photo|" splits to one element
					// because split drops trailing empty strings, so it is skipped.
					String[] spl = fieldname.split( "\\|" );
					if ( spl.length == 1 )
						continue;
					fieldname = spl[0];
					String mediatype = spl[1];

					File f = new File( valueString );
					multiBuilder.addFormDataPart( fieldname, f.getName(), RequestBody.create(f, MediaType.parse(mediatype)) );
					tempFiles.add( f );
				}
				else
					multiBuilder.addFormDataPart(fieldname, valueString );
			}

			RequestBody multiRequestBody = multiBuilder.build();
			Request request = new Request.Builder().url( url  ).post( multiRequestBody ).build();
			// timeoutmillis bounds only the connect phase; reads and writes use the client's
			// default timeouts.
			OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout( timeoutmillis, TimeUnit.MILLISECONDS ).build();
			// No status check is made, so the body text is returned for error responses too.
			return client.newCall( request ).execute().body().string();

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			for( File f : tempFiles )
				AppUtils.deleteFile( f );
		}
	}
}
