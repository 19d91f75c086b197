/*
 * Counts holders of a resource so onActivate runs when the first holder acquires it and onIdle
 * when the last releases it; subclasses override both hooks.
 */
package app.player;

import android.content.Context;

public class RefCountedResource
{
	private int refCount = 0;

	protected void onActivate( Context context )
	{
		throw new NullPointerException();
	}

	public void acquire(Context context )
	{
		if ( refCount == 0 )
			onActivate( context );
		++refCount;
	}

	protected void onIdle()
	{
		throw new NullPointerException();
	}

	public void release()
	{
		// An extra release clamps the count at zero and calls onIdle again.
		if ( --refCount < 0 )
			refCount = 0;
		if ( refCount == 0 )
			onIdle();
	}

	public void reset()
	{
		// Drops all holders at once, whatever the count, and always calls onIdle.
		refCount = 0;
		onIdle();
	}

	@Override
	public void finalize()
	{
		reset();
	}
}
