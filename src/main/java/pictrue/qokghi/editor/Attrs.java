package pictrue.qokghi.editor;

/**
 * Three attribute ids kept as raw ints, not as resource references.
 */
public final class Attrs {

	// Attribute resource ids
	public static final int[] values = { 2130903501, 2130903504, 2130903724 };
}
