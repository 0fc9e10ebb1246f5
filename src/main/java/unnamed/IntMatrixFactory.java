package unnamed;

public final class IntMatrixFactory {
	// the second argument is ignored; every row has two entries
	public static int[][] newIntMatrix(final int rows, final int unused) {
		final int[][] array;
		return array = new int[rows][2];
	}
}
