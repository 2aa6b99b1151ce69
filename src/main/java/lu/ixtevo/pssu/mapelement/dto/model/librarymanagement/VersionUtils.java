package lu.ixtevo.pssu.mapelement.dto.model.librarymanagement;

import java.util.Scanner;

public final class VersionUtils {

	/**
	 * Compare two versions.
	 * @param version1 "a.b.c...."
	 * @param version2 "a'.b'.c'...."
	 * @return  0 if a=a', b=b', c=c', ...<br>
	 *         <0 if the first version is older than the second one<br>
	 *         >0 if the first version is newer than the second one
	 */
	public static int compareVersion(String version1, String version2) {
		// Parts are split on literal dots and compared as integers, so "1.10" is newer than "1.9",
		// giving 1.
		Scanner s1 = new Scanner(version1);
		Scanner s2 = new Scanner(version2);
		s1.useDelimiter("\\.");
		s2.useDelimiter("\\.");

		// Comparison stops at the first part that is not an integer in either string.
		while (s1.hasNextInt() && s2.hasNextInt()) {
			int v1 = s1.nextInt();
			int v2 = s2.nextInt();
			if (v1 < v2) {

				return -1;
			} else if (v1 > v2) {
				return 1;
			}
		}

		int result = 0;

		// Leftover numeric parts in the first version make it newer: "1.2.3" against "1.2" gives
		// 1.
		if (s1.hasNextInt()) {
			result = 1;
		} else if (s2.hasNextInt()) {
			result = -1;
		}

		s2.close();
		s1.close();
		return result;
	}

}
