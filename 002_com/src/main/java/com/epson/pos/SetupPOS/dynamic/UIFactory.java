/*
 * Maps XML tag names to classes and builds a new object for a tag on request. A static table is
 * filled once when the class loads, pairing each tag with a data, action or UI class. getElement
 * looks the tag up, creates an instance through that class's no-argument constructor and casts it
 * to Element. Unknown tags and failed instantiation both surface as SetupPOSException, so callers
 * catch one checked exception type.
 */
package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.action.ActionAdd;
import com.epson.pos.SetupPOS.dynamic.action.ActionCheck;
import com.epson.pos.SetupPOS.dynamic.action.ActionDisable;
import com.epson.pos.SetupPOS.dynamic.action.ActionEmpty;
import com.epson.pos.SetupPOS.dynamic.action.ActionEnable;
import com.epson.pos.SetupPOS.dynamic.action.ActionHide;
import com.epson.pos.SetupPOS.dynamic.action.ActionLoad;
import com.epson.pos.SetupPOS.dynamic.action.ActionRefresh;
import com.epson.pos.SetupPOS.dynamic.action.ActionRemove;
import com.epson.pos.SetupPOS.dynamic.action.ActionSelect;
import com.epson.pos.SetupPOS.dynamic.action.ActionSet;
import com.epson.pos.SetupPOS.dynamic.action.ActionShow;
import com.epson.pos.SetupPOS.dynamic.action.ActionUncheck;
import com.epson.pos.SetupPOS.dynamic.action.ActionUnload;
import com.epson.pos.SetupPOS.dynamic.action.FunctionCall;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.DataToolTip;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIByte;
import com.epson.pos.SetupPOS.dynamic.ui.UICheckBox;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIInteger;
import com.epson.pos.SetupPOS.dynamic.ui.UIPage;
import com.epson.pos.SetupPOS.dynamic.ui.UIPanel;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.Hashtable;

/**
* this class constructs and returns objects dynamically based on their
* xml tag name.
*/

public class UIFactory {
	/**
	 * Keys are tag strings and values are Class objects; the table is private and only written in
	 * the static block, so after class loading the set of known tags is fixed.
	 */
	static private final Hashtable	m_objHashTable = new Hashtable();

	// the XML tag names and the objects they represent are mapped here
	static {
		// Tags are matched exactly and case-sensitively, so "functionCall" must keep its capital
		// C. A new tag needs one entry whose class has an accessible no-argument constructor and
		// is assignable to Element, or the cast below throws ClassCastException, which is not
		// caught here.
		m_objHashTable.put("param"		, Param.class      );
		m_objHashTable.put("label"      , DataLabel.class     );
		m_objHashTable.put("tooltip"    , DataToolTip.class     );
		m_objHashTable.put("item"       , Item.class     );
		m_objHashTable.put("select"		, ActionSelect.class );
		m_objHashTable.put("load"       , ActionLoad.class);
		m_objHashTable.put("unload"		, ActionUnload.class );
		m_objHashTable.put("functionCall"	, FunctionCall.class	);
		m_objHashTable.put("choice"     , UIChoice.class   );
		m_objHashTable.put("page"       , UIPage.class     );
		m_objHashTable.put("panel"      , UIPanel.class    );
		m_objHashTable.put("string"     , UIString.class   );
		m_objHashTable.put("integer"    , UIInteger.class  );
		m_objHashTable.put("byte"       , UIByte.class     );
		m_objHashTable.put("checkbox"   , UICheckBox.class );
		m_objHashTable.put("check"      , ActionCheck.class          );
		m_objHashTable.put("uncheck"      , ActionUncheck.class          );
		m_objHashTable.put("hide"       , ActionHide.class   );
		m_objHashTable.put("set"        , ActionSet.class );
		m_objHashTable.put("show"       , ActionShow.class   );
		m_objHashTable.put("enable"     , ActionEnable.class );
		m_objHashTable.put("disable"    , ActionDisable.class );
		m_objHashTable.put("add"        , ActionAdd.class    );
		m_objHashTable.put("empty"      , ActionEmpty.class  );
		m_objHashTable.put("refresh"    , ActionRefresh.class         );
		m_objHashTable.put("remove"    , ActionRemove.class           );
		m_objHashTable.put("xmlroot"    , UIParent.class     );
	}

	/**
		*  getElement(String)
		*  get the instance of the UI object that uses the XML tag named
	 	   by strTag.
	 	*  @return 	Element instance of the object.
	 	*/
	static public Element getElement(String strTag) throws SetupPOSException{
		try {
			// Testing the key first yields a message naming the unknown tag; a null tag makes
			// Hashtable.containsKey throw NullPointerException, which is not caught.
			if( ! m_objHashTable.containsKey(strTag) ) {
				throw new SetupPOSException("Class not found - "+strTag);
			}
			// Each call creates a separate object, so repeated tags in the XML never share one
			// instance.
			Element objReturn = (Element)(
					(Class)m_objHashTable.get(strTag)
					).newInstance();

			return objReturn ;
		} catch (InstantiationException e) {
			// The exception message is carried into SetupPOSException so callers deal with a
			// single exception type.
			throw new SetupPOSException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SetupPOSException(e.getMessage());
		}
	}
}
