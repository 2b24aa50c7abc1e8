/*
 * Constant name of this package's C2D_MESSAGE permission.
 */
package fenmelia.anime_quiz_music_box;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="fenmelia.anime_quiz_music_box.permission.C2D_MESSAGE";
	}
}
