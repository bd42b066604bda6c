/*
 * Receives a call's outcome: a result, null on failure or cancellation, plus error and cancelled
 * flags.
 */
package com.lorvivio.mynice.webservices.tasks;

public interface OnWebServiceCallFinishedListener<Result> {
	void OnWebServiceCallFinished(Result result, boolean error, boolean cancelled);
}
