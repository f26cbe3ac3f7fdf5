package app.operations;

/**
 * The jobs of PrvCtrWorker; the worker switches on their ordinals, so the order is fixed.
 */
public enum OperationNames {
    UPDATE_DIR_LIST,
    REMOVE_DIR_LIST,
    UPDATE_DOC_TREE_DIR_LIST,
    UPDATE_IMAGES_IN_A_DIR,
    UPDATE_DOC_TREE_URI,
    UPDATE_DOC_TREE_URI_FOLDER,
    REMOVE_DOC_TREE_URI,
    UPDATE_FILTERED_IMAGE_RELATIVE_PATH;

    /**
     * Returns null for a null or unknown name.
     */
    public static OperationNames parse(String name) {
        for (OperationNames operation : values()) {
            if (operation.name().equals(name)) {
                return operation;
            }
        }
        return null;
    }
}
