/*
 * Wraps a ListHolder, passing it unchanged to the superclass constructor.
 */
package app.cursor;

import app.imagelist.ListHolder;

public class BaseArgs
extends ListHolder {
    public BaseArgs(ListHolder listHolder) {
        super(listHolder);
    }
}
