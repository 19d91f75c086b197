/*
 * Checks and requests Android runtime permissions through one shared instance. A PermissionType
 * selects the permission list, storagePermissionType picks the storage type by SDK level,
 * ensurePermission requests anything missing under request code 87, and checkRequestResult judges
 * the matching result callback. Both calls must be given the same PermissionType for a request to
 * be judged against the right list.
 */
package app.player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.Objects;
import kotlin.NoWhenBranchMatchedException;

public final class PermissionHelper
{
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final PermissionHelper instance = new PermissionHelper();

	private static final String[] storagePermissions32 = {Manifest.permission.READ_EXTERNAL_STORAGE};
	private static final String[] storagePermissions33 = {Manifest.permission.READ_MEDIA_IMAGES};
	private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

	public enum PermissionType
	{
		STORAGE_PERMISSION_32,
		STORAGE_PERMISSION_33,
		CAMERA_PERMISSION,
	}

	private PermissionHelper()
	{
	}

	private String[] permissionsFor( PermissionType enumPermission )
	{
		String[] res;
		switch ( enumPermission )
		{
			case STORAGE_PERMISSION_32: res = storagePermissions32; break;
			case STORAGE_PERMISSION_33: res = storagePermissions33; break;
			case CAMERA_PERMISSION:res = cameraPermissions;break;
			// Unreachable for the three current enum values, since each has its own case.
			default: throw new NoWhenBranchMatchedException();
		}
		return res;
	}

	/**
	 * Returns true only when every permission in the list is already granted; otherwise it asks
	 * for the whole list under request code 87 and returns false, leaving the answer to
	 * checkRequestResult.
	 */
	public boolean ensurePermission( Activity activity, PermissionType enumPermission )
	{
		boolean res = true;
		final String[] permissions = permissionsFor( enumPermission );

		int passedCount = 0;
		int nPermissions = permissions.length;
		for (final String permission : permissions)
		{
			if ( ContextCompat.checkSelfPermission( activity, permission ) == PackageManager.PERMISSION_GRANTED )
				passedCount++;
		}

		if ( passedCount != nPermissions )
		{
			ActivityCompat.requestPermissions( activity, permissions ,  87 );
			res = false;
		}
		return res;
	}

	public PermissionType storagePermissionType()
	{
		// API 33 and later use READ_MEDIA_IMAGES; earlier levels use READ_EXTERNAL_STORAGE.
		return ( Build.VERSION.SDK_INT >= 33 ) ? PermissionType.STORAGE_PERMISSION_33 : PermissionType.STORAGE_PERMISSION_32 ;
	}

	public boolean checkRequestResult( int requestCode, String[] permissions, int[] grantResults, PermissionType enumPermission )
	{
		final String[] mustHavePermissions = permissionsFor( enumPermission );

		if (requestCode == 87 )
		{
			int passedCount = 0;
			int nmust = mustHavePermissions.length;
			for ( String permission : permissions )
			{
				for (String mustHavePermission : mustHavePermissions)
				{
					if ( Objects.equals( permission, mustHavePermission ))
					{
						passedCount++;
						break;
					}
				}
			}
			// Every required permission must appear in the result; for CAMERA with an empty
			// permissions array, 0 != 1 returns false.
			if ( passedCount != nmust )
				return false;

			passedCount = 0;
			for ( int result : grantResults )
			{
				if ( result == PackageManager.PERMISSION_GRANTED )
					passedCount++;
			}
			// Every result must be granted: {CAMERA} with {GRANTED} gives 1 == 1 and true, with
			// {DENIED} gives 0 != 1 and false.
			return ( passedCount == permissions.length );
		}
		else
			return false;
	}

}
