/*
 * Keeps an ordered list of choice items alongside a widget that shows their labels, and keeps the
 * two in the same order so a widget index is also an item index. Subclasses supply the widget: add
 * either appends one entry through addString or, when a re-added item moves to the end, rebuilds
 * everything through regenerate, while empty and remove always rebuild.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;

@SuppressWarnings("unchecked")
abstract class CommonChoice {

	protected ChoiceItemList objItems = new ChoiceItemList();

	protected class ChoiceItemList {

		ArrayList listofItems = new ArrayList();

		ChoiceItemList() {
			clear();
		}

		public void clear() {
			listofItems.clear();
		}

		/**
		 * Items with an empty label are refused with -1. An item equal to one already listed is
		 * moved to the end, so adding B to [A, B, C] gives [A, C, B] and returns 2.
		 */
		public int addItem(Item objItem) {
			if (objItem.getLabel().length() == 0) {
				return -1;
			}
			if (listofItems.contains(objItem)) {
				listofItems.remove(objItem);
			}
			listofItems.add(objItem);
			return listofItems.size()-1;
		}

		public int removeItem(Item objItem) {
			int iIndex = listofItems.indexOf(objItem);
			if (iIndex != -1) {
				listofItems.remove(iIndex);
			}
			return iIndex;
		}

		public String getLabel(int iIndex){
			Item objItem = (Item)listofItems.get(iIndex);
			if (objItem == null) {
				return null;
			}
			return objItem.getLabel();
		}
		public String getValue(int iIndex){
			Item objItem = (Item)listofItems.get(iIndex);
			if (objItem == null) {
				return null;
			}
			return objItem.getValue();
		}

		public int getCount() {
			return listofItems.size();
		}

		public Item getItem(int iIndex) {
			if (iIndex >=0 && iIndex < listofItems.size()) {
					return (Item)listofItems.get(iIndex);
			}
			return null;
		}

		public int getIndex(Item objItem) {
			if (listofItems.contains(objItem)) {
				return listofItems.indexOf(objItem);
			}
			return -1;
		}
	}
	abstract void unload();

	abstract void select(Item objItem)throws SetupPOSException;
	protected abstract void addString(String strItem) throws SetupPOSException;
	protected abstract void regenerate()throws SetupPOSException;

	public int add(Item objItem)throws SetupPOSException  {
		// This is checked before addItem, which moves an existing item. A move shifts every later
		// position, so the widget must be rebuilt rather than appended to.
		boolean bExists = objItems.getIndex(objItem) != -1;
		int iIndex = objItems.addItem(objItem);
		if( iIndex != -1) {
			if (bExists) {
				regenerate();
			} else {
				addString(objItem.getLabel());
			}
		}
		return iIndex;
	}

	public void empty()throws SetupPOSException {
		objItems.clear();
		regenerate();
	}

	public void remove(Item objItem) throws SetupPOSException{
		objItems.removeItem(objItem);
		regenerate();
	}

	abstract Control getControl();

	abstract void setEnabled(boolean b) throws SetupPOSException;
}
