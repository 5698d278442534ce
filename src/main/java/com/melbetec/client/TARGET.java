/*
 * Declares four request-kind constants that carry no fields or behavior.
 */
package com.melbetec.client;

enum TARGET {
	LOGIN, LOGOUT, EXECUTE, NOSESSION_EXECUTE
	
}
