package unnamed;

public final class IntMatrixFactory {
	// a matrix of rows x columns ints
	public static int[][] newIntMatrix(final int rows, final int columns) {
		final int[][] array;
		return array = new int[rows][columns];
	}
}
