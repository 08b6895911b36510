/*
 * Stores one Exception and hands it back later through a getter.
 */
package com.miredex.apps.cebomultilogger;

interface ExceptionHolder {
	void setException(Exception e);
	Exception getException();
}
