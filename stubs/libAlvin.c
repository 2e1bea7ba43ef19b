/* Stand-in for the game's native library libAlvin: empty, so that System.loadLibrary("Alvin") loads. */
