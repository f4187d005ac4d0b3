package com.nortazo;

public final class BuildConfig {}
