package unnamed;

/**
 * The tree1 model: the tree2 build with the tree1 data files.
 */
public final class TreeModel extends TreeModel2 {
    public TreeModel(String[] textures) {
        // Only the data folder differs from TreeModel2.
        super(textures, "/models/tree/tree1/");
    }
}
