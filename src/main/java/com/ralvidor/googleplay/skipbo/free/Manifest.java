package com.ralvidor.googleplay.skipbo.free;

public final class Manifest {

	/** Permissions that the application has */
	public static final class permission {
		/**
		 * Prefixed with the application ID, not with this Java package's name.
		 */
		public static final String C2D_MESSAGE="com.ralvidor.skipbo.permission.C2D_MESSAGE";
	}

}
