/*
 * Plays one stream URL at a time through a single MediaPlayer, created on the first play and reset
 * for reuse on later ones. play starts an asynchronous prepare and moves to state 2; the prepared
 * callback then starts playback and moves to 3. Errors and completion move the state to 1 and tell
 * the engine's listeners. stop resets the player but keeps it, while release frees it so the next
 * play builds a new one.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

/**
 * Engine 1: plain internet radio streams through the platform MediaPlayer. States as in the other
 * engines: 2 while preparing, 3 playing, 1 stopped; the buffering listener hears true once the
 * stream starts and false when preparing fails, the completion listener when the stream ends.
 */
public class RadioPlayer extends PlayerEngine
{
	private static final String TAG = "RadioPlayer";
	/**
	 * Null before the first play, after release and after a failed play.
	 */
	MediaPlayer player;

	public RadioPlayer()
	{
		super( 1 );
	}

	@Override
	public boolean isPlaying()
	{
		// MediaPlayer throws IllegalStateException when asked in a state such as after an error;
		// that is counted as not playing.
		try
		{
			return player != null && player.isPlaying();
		}
		catch( IllegalStateException e )
		{
			return false;
		}
	}

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared( MediaPlayer mp )
		{
			try
			{
				mp.start();
				if ( bufferingListener != null )
					bufferingListener.onBuffering( true );
				// Set only after the listener is told; an exception in this block leaves the state
				// at 2.
				setState( 3 );
			}
			catch( Exception e )
			{
				Log.e(TAG, "onPrepared exception :" + e.getMessage() );
			}
		}
	};

	MediaPlayer.OnErrorListener errorListener2 = new MediaPlayer.OnErrorListener()
	{
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			Log.d( TAG, "onError : what="+what +", extra="+extra  );
			// An error while preparing means the stream could not be opened. An error while
			// playing ends the stream like its completion does.
			if ( getState() == 2 )
			{
				if (bufferingListener != null)
					bufferingListener.onBuffering( false );
				stop();
			}
			else if ( getState() == 3 )
			{
				stop();
				if ( completionListener != null )
					completionListener.onComplete();
			}
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};

	MediaPlayer.OnCompletionListener completionListener2 = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			// The player is not reset here; the next play resets it.
			setState( 1 );
			if ( completionListener != null )
				completionListener.onComplete();
		}
	};

	@Override
	public boolean play(Context context, String mediaUrl, int _id, int type )
	{
		try
		{
			if ( player == null )
			{
				player = new MediaPlayer();
				// A partial wake lock is held while playing, so the stream keeps going with the
				// screen off; this needs the WAKE_LOCK permission.
				player.setWakeMode( context, PowerManager.PARTIAL_WAKE_LOCK);
				player.setAudioAttributes( new AudioAttributes.Builder()
						.setUsage( AudioAttributes.USAGE_MEDIA )
						.setContentType( AudioAttributes.CONTENT_TYPE_MUSIC )
						.build() );
				player.setLooping( false );
				player.setVolume( 1.0f, 1.0f );
			}
			else
			{
				if ( player.isPlaying() )
					player.stop();
				// reset returns a reused player to its idle state, which setDataSource requires.
				player.reset();
			}

			player.setOnPreparedListener( preparedListener );
			player.setOnErrorListener( errorListener2 );
			player.setOnCompletionListener( completionListener2 );
			player.setDataSource( mediaUrl );
			// Returns at once; the prepared listener or the error listener reports the outcome.
			player.prepareAsync();

			// Set after prepareAsync, so a failure above skips it and lands in the catch.
			setState( 2 );
			return true;
		}
		catch( Exception e )
		{
			// Any failure, such as a bad URL or a wrong player state, frees the player entirely so
			// the next play starts with a new one.
			Log.e( TAG, "play exception1 :" + e.getMessage() );
			try
			{
				if (player != null)
				{
					player.reset();
					player.release();
					player = null;
				}
			}
			catch( Exception e2 )
			{
				Log.e( TAG, "play exception2 :" + e2.getMessage() );
			}
			player = null;
			setState( 1 );
		}
		return false;
	}

	@Override
	public void release()
	{
		try
		{
			if (player != null)
			{
				// The listeners are removed before reset so no callback from the old stream
				// arrives.
				player.setOnPreparedListener( null );
				player.setOnErrorListener( null );
				player.setOnCompletionListener( null );
				player.reset();
				player.release();
				player = null;
			}
		}
		catch( Exception e )
		{
			Log.e(TAG, "release exception :" + e.getMessage() );
		}
		player = null;
		setState( 1 );
	}

	@Override
	public void setVolume( float l, float r )
	{
		if ( player != null )
		{
			try
			{
				player.setVolume( l, r );
			}
			catch( Exception e )
			{
				Log.e( TAG, "setVolume exception : " + e.getMessage() );
			}
		}
	}

	public void stop()
	{
		try
		{
			if (player != null)
			{
				// The player object is kept for the next play.
				player.reset();
			}
		}
		catch( Exception e )
		{
			Log.e( TAG, "stop exception :" + e.getMessage() );
		}
		setState( 1 );
	}
}
