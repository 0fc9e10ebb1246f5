package unnamed;

public final class IntMatrixFactory {
	// a matrix of rows x columns ints
	public static int[][] newIntMatrix(final int rows, final int columns) {
		return new int[rows][columns];
	}
}
