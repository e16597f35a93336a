package com.galvavik.asd.supersurvlite.SuperSurv;

public final class BuildConfig {
	  public final static boolean DEBUG=false;
	}
