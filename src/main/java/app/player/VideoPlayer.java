/*
 * Plays media through a Vitamio MediaPlayer as a PlayerEngine, reusing one player instance across
 * play calls. play sets the source and starts asynchronous preparation in state 2; the prepared
 * callback starts playback and moves to state 3. Completion, stop and release set state 1, and
 * errors during preparation or playback go through stop. The inherited bufferingListener and
 * completionListener fields are told when buffering starts or is cut short and when a stream ends.
 */
package app.player;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import io.vov.vitamio.MediaPlayer;

public class VideoPlayer extends PlayerEngine
{
	private static final String TAG = "q";
	MediaPlayer player;

	public VideoPlayer()
	{
		super( 2 );
	}

	@Override
	public boolean isPlaying()
	{
		// Reports false when no player has been created.
		return player != null ? player.isPlaying() : false;
	}

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared( MediaPlayer mp )
		{
			try
			{
				// If start throws, the exception is logged and the state stays 2.
				mp.start();
				if ( bufferingListener != null )
					bufferingListener.onBuffering( true );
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
			// An error while preparing (state 2) stops playback and clears buffering. An error
			// while playing (state 3) ends the stream like its completion does. Returning true
			// keeps the player's own completion callback from firing.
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
			return true;
		}
	};

	MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener()
	{
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			// On this info code the audio track is initialised and the player is told whether that
			// succeeded.
			if ( what == 704 )
			{
				boolean b = mp.audioTrackInit();
				mp.audioInitedOk( b );
			}
			return true;
		}
	};

	MediaPlayer.OnCompletionListener completionListener2 = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{

			// completionListener2 is registered in play(), so this runs when playback reaches
			// the end.
			setState( 1 );
			if ( completionListener != null )
				completionListener.onComplete();
		}
	};

	@Override
	public boolean play(Context context, String localPath, int offset, int duration )
	{
		try
		{
			// The first call builds the player with a partial wake lock, no looping and full
			// volume.
			if ( player == null )
			{
				player = new MediaPlayer( context );
				player.setWakeMode( context, PowerManager.PARTIAL_WAKE_LOCK);
				player.setLooping( false );
				player.setVolume( 1.0f, 1.0f );
			}
			else
			{
				if ( player.isPlaying() )
					player.stop();
				// A reused player is stopped if needed and reset, which returns it to the idle
				// state that setDataSource requires.
				player.reset();
			}

			player.setDataSource( localPath );

			player.prepareAsync();
			player.setOnPreparedListener( preparedListener );
			player.setOnErrorListener( errorListener2 );
			player.setOnInfoListener( infoListener );
			player.setOnCompletionListener( completionListener2 );

			// State 2 holds until preparedListener moves to 3 or errorListener2 calls stop.
			setState( 2 );
			return true;
		}
		catch( Exception e )
		{
			Log.e( TAG, "play exception1 :" + e.getMessage() );
			try
			{
				if (player != null)
				{
					player.stop();
					player.reset();
					player.release();
					// Clearing the reference makes the next play build a fresh player.
					player = null;
					setState( 1 );
				}
			}
			catch( Exception e2 )
			{
				Log.e( TAG, "play exception2 :" + e2.getMessage() );
			}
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
				// Listeners are detached before stop and release.
				player.setOnPreparedListener( null );
				player.setOnErrorListener( null );
				player.setOnInfoListener( null );
				player.stop();
				player.release();
				player = null;
			}
		}
		catch( Exception e )
		{
			Log.e(TAG, "release exception :" + e.getMessage() );
		}
		// Set even when there was no player or the teardown threw.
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
				player.stop();
				// reset keeps the instance, so a later play can reuse it without creating a new
				// player.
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
