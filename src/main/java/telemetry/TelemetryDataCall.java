/*
 * Work item that performs one telemetry upload. accept takes the connected TelemetryServiceClient,
 * calls P2 with the stored data on its service interface, then completes the result object.
 */
package telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import f7.i_2;

import i8.j_2;

import telemetry.a_2;

public final class TelemetryDataCall implements i_2
{
	public final TelemetryData telemetryData;

	public TelemetryDataCall(final TelemetryData telemetryData)
	{
		this.telemetryData = telemetryData;
	}

	@Override
	public final void accept(final Object clientObject, final Object resultObject)
	{
		final com.google.android.gms.common.internal.b_2 client = (TelemetryServiceClient) clientObject;
		final j_2 source = (j_2) resultObject;
		final int zero = TelemetryClient.ZERO;
		((a_2) client.B()).P2(this.telemetryData);
		// Reached only if P2 returns normally; an exception from P2 skips this completion.
		source.c(null);
	}
}
