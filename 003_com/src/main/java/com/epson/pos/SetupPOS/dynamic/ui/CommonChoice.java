package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;

abstract class CommonChoice {

    protected class ChoiceItemList {

        ArrayList listofItems  = new ArrayList();

        ChoiceItemList() {
            clear();
        }

        public void clear() {
            listofItems.clear();
        }

        /**
         * Items with an empty label are rejected with -1. Adding an item the list already contains
         * moves it to the end, so the returned index is always the last position.
         */
        public int addItem(Item objItem) {
            if (objItem.getLabel().length() == 0)
                return -1;
            if (listofItems.contains(objItem))
                listofItems.remove(objItem);

            listofItems.add(objItem);

            int index = listofItems.size() - 1;
            return index;
        }

        public int removeItem(Item objItem) {
            int index = listofItems.indexOf(objItem);
            if (index != -1)
                listofItems.remove(index);

            return index;
        }

        /**
         * An index outside the list makes get throw; use getItem for a null result instead.
         */
        public String getLabel(int index) {
            Item objItem = (Item) listofItems.get(index);

            if (objItem == null)
                return null;
            else
                return objItem.getLabel();
        }

        public String getValue(int index) {
            Item objItem = (Item) listofItems.get(index);

            if (objItem == null)
                return null;
            else
                return objItem.getValue();
        }

        public int getCount() {
            return listofItems.size();
        }

        /**
         * Out-of-range indexes give null here rather than an exception, unlike getLabel and
         * getValue.
         */
        public Item getItem(int index) {
            if (index >= 0 && index < listofItems.size()) return (Item)listofItems.get(index);
            return null;
        }

        public int getIndex(Item item) {
            if ( listofItems.contains(item)) return listofItems.indexOf(item);
            return -1;
        }

    }

    protected ChoiceItemList objItems = new ChoiceItemList();

    /**
     * @param value
     * @throws SetupPOSException
     *            This method will add input argument this way. Onscreen item
     *            which displays the string The actual value it represents.
     */
    protected abstract void addString(String value) throws SetupPOSException;

    /**
     * @param object
     * @return - index where this object is located.
     * @throws SetupPOSException
     *             This method will add input argument this way. Onscreen item
     *             which displays the string that object.getLabel() return The
     *             actual value it represents object.getValue() return
     */
    public int add(Item object) throws SetupPOSException {

        // Checked before addItem, because addItem moves an existing item to the end. The control
        // must then be rebuilt in the new order rather than given a second copy of the label.
        boolean bExists = objItems.getIndex(object) != -1;
        int index = objItems.addItem(object);
        // -1 means the label was empty, so nothing is added to the control.
        if (index != -1) {
            if (bExists) regenerate();
            else addString(object.getLabel());
        }
        return index;
    }

    /**
     * @throws SetupPOSException
     *             This method removes all string items belong to this object.
     */
    public void empty() throws SetupPOSException {
        objItems.clear();
        regenerate();
    }

    abstract void select(Item value) throws SetupPOSException;

    /**
     * @param object
     * @throws SetupPOSException
     *             This method removes input argument
     */
    public void remove(Item object) throws SetupPOSException {
        // regenerate runs even when the item was not in the list.
        objItems.removeItem(object);
        regenerate();
    }

    abstract Control getControl();

    /**
     * This method should set the control whether it can be modified or not by
     * the user.
     * 
     * @param bEnable -
     *            True if the control should be set enable for modification.
     * @throws SetupPOSException
     * 
     */
    abstract void setEnabled(boolean bEnable) throws SetupPOSException;

    protected abstract void regenerate() throws SetupPOSException;

    abstract void unload();

}
