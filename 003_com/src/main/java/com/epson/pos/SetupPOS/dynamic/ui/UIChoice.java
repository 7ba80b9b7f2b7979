/*
 * Backs a choice control, either a drop-down or a radio group, whose items are Item elements kept
 * unique by value and whose selected value is written to and read from the entry property through
 * setProperty and getProperty. Items can arrive through add before show(LayoutManager) builds the
 * widget; show then creates the widget from the type attribute and copies the stored items into
 * it, so empty and setEnabled need show to have run first. select swaps the current item, running
 * the onExit and onEntry hooks, and onChange when it replaces an earlier choice. refresh maps the
 * stored property onto an item, falling back to the default value and then to the alphabetically
 * first label. For a logicalportname choice on a USB entry with EPurasSupport set, the items are
 * rebuilt from the JposEntryManager port list, and a new selection may update the parent printer.
 */
package com.epson.pos.SetupPOS.dynamic.ui;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.LayoutManager;
import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.Item;
import com.epson.pos.SetupPOS.entry.JposEntryManager;
import com.epson.pos.SetupPOS.prop.SetupPOSProps;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import jpos.config.JposEntry;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class UIChoice extends UIObject
{
   /**
    * Values of m_iType, chosen by the type attribute in setAttributes; show builds a DropDown for
    * 0 and a RadioGroup for 1.
    */
   private static final int CHOICE_DROPDOWN    = 0;
   private static final int CHOICE_RADIOBUTTON = 1;

   /**
    * Stays a drop-down when the XML gives no type attribute; sort and sort_number only reorder
    * drop-downs.
    */
   private int m_iType = CHOICE_DROPDOWN;

   /**
    * This ArrayList contains the items (Item)
    */
   private ArrayList m_listOfItems = new ArrayList();

   /**
    * Widget that renders the items; it is null until show(LayoutManager) creates it, so add only
    * mirrors items into it once it exists.
    */
   private CommonChoice m_objCommonChoice = null;

   /**
    * Currently selected item; it is null before the first successful select and after empty, and
    * refresh, remove and sort compare against its value.
    */
   private Item m_objSelectedItem = null;

   public void add(Element objElement) throws SetupPOSException
   {
      super.add(objElement);

      // Non-Item children are only handed to the superclass.
      if (objElement instanceof Item)
      {
         // The value is the key: a second item with an existing value is logged and dropped, so
         // getItem never has to choose between duplicates.
         if (getItem(((Item) objElement).getValue()) == null)
         {
            if (m_objCommonChoice != null)
            {
               m_objCommonChoice.add((Item) objElement);
               // pack resizes the control after a late addition, so m_objControl must be set
               // before items reach this branch, which is why refleshForLogicalPortName fills it
               // first.
               m_objControl.pack();
            }

            // Store the item in our internal table
            m_listOfItems.add(objElement);
         }
         else
         {
            Log.debug("UIChoice[" + m_strID + "," + m_strXMLItem + "].Add('" + ((Item) objElement).getValue() + "') - already present");
         }
      }
   }

   public void empty() throws SetupPOSException
   {
      m_listOfItems.clear();

      // Dereferenced without a check, so empty is only usable after show has created the widget.
      m_objCommonChoice.empty();

      // The exit hooks of both this choice and the old item run before the selection is forgotten;
      // no onChange fires and the property is left as it is.
      if (m_objSelectedItem != null)
      {
         onExit();
         m_objSelectedItem.onExit();
      }

      m_objSelectedItem = null;
   }

   protected Item getItem(String strValue) throws SetupPOSException
   {
      Item objItem  = null;

      // Linear scan by value that returns the first match, or null when nothing matches, including
      // for a null argument since equals(null) is false.
      for (int iPos = 0; iPos < m_listOfItems.size(); iPos++)
      {
         objItem = (Item) m_listOfItems.get(iPos);

         if (objItem.getValue().equals(strValue))
         {
            return objItem;
         }
      }

      return null;
   }

   public Item getSelectedItem()
   {
      return m_objSelectedItem;
   }

   /**
    * This method returns the current ArrayList of Items.
    *
    */
   public ArrayList getListofItems(){
      // Returns the live list, not a copy, so callers that modify it bypass the duplicate check
      // and the widget.
      return (m_listOfItems);
   }

   public void initialize()
   {
      try
      {
         refresh();
      }
      catch (SetupPOSException e)
      {
         // Failures are only logged, so a missing or invalid property does not stop
         // initialization.
         Log.warn(e);
      }
   }

   public void refresh() throws SetupPOSException
   {
      // A port list choice rebuilds its items first; an unset or empty property then keeps the
      // selection made by the rebuild.
      if(isNecessaryLogicalPortNameAction()) {
          // Reflesh the LogicalPortName list
          try{
              refleshForLogicalPortName();
          }catch(Exception e){
              Log.warn(e);
          }
          if(getProperty() == null || getProperty().equals("")) {
              return;
          }

      }

       // No Property to synchronize with ?
      if (m_strXMLItem.length() == 0)
      {
         // Just select the first item (if any)
         if (m_listOfItems.size() > 0)
         {
            select(((Item) m_listOfItems.get(0)).getValue());
         }

         return;
      }

      String strValue = getProperty();

      try
      {

          // For the port list choice with a non-empty property this block does nothing, keeping
          // the selection that refleshForLogicalPortName made.
          if(!isNecessaryLogicalPortNameAction()) {

              int   un_value = 0;
              String obj_autoScale;
              String obj_rec;

              obj_autoScale = (String)m_objUIParent.getJposEntry().getPropertyValue("AutoScaling");
              obj_rec = (String)m_objUIParent.getJposEntry().getPropertyValue("RecPaperSize");

              // un_value flags the combination of AutoScaling "1" with RecPaperSize "40", which
              // overrides any stored value.
              if ( (this.m_strXMLItem.equals("T88Compatible")) &&
                   (obj_autoScale.equals("1")) &&
                   (obj_rec.equals("40")) ) {
                   un_value = 1;
              }


              // Translates the stored T88Compatible value into the item value to show: with the
              // flag set it becomes "3"; otherwise "0" becomes "2", and "1" becomes "2" on
              // RecPaperSize "40" or "6" on "80". For example AutoScaling "0", RecPaperSize "80"
              // and a stored "1" select "6"; other values pass through unchanged.
              if ( (this.m_strXMLItem.equals("T88Compatible")) && (un_value == 1) ) {
                 strValue = "3";
              }else if( (this.m_strXMLItem.equals("T88Compatible")) && (strValue.equals("0")) && (un_value == 0) ){
                 strValue = "2";
              }else if( (this.m_strXMLItem.equals("T88Compatible")) && (strValue.equals("1")) && 
                        (obj_rec.equals("40")) && (un_value == 0)  ){
                 strValue = "2";
              }else if( (this.m_strXMLItem.equals("T88Compatible")) && (strValue.equals("1")) &&
                        (obj_rec.equals("80")) && (un_value == 0) ) {
                 strValue = "6";
              }

              // Throws when no item has the value, which sends control to the fallback below.
              select(strValue);


          }

      }
      catch (SetupPOSException e)
      {
         // if this is a logicalportname, whose property doesn't exist currently.
         if(this.m_strID.equals("logicalportname")) {
             // do nothing here.
             return;
         }

         // The default property value is the second choice; if it also has no item, the first
         // label in sorted order is used.
         String strDefaultValue = getDefaultProperty();

         try
         {
            select(strDefaultValue);
         }
         catch (SetupPOSException e1)
         {
            // Select the first item
            if (m_listOfItems.size() > 0)
            {
               // Labels map back to their items so the sorted label list can pick the item;
               // String's natural order is case-sensitive, so "Com" comes before "com".
               Hashtable h = new Hashtable();
               ArrayList alist = new ArrayList();

               for(int i=0; i<m_listOfItems.size(); i++){
                 Item objItem = (Item)m_listOfItems.get(i);
                 String strLabel = objItem.getLabel();
                 alist.add(strLabel);
                 h.put(strLabel,objItem);
               }

               java.util.Collections.sort(alist);
               Item o = (Item)h.get((String)alist.get(0));

               select(o.getValue());
            }
         }
      }
   }

   public void remove(String strValue) throws SetupPOSException
   {
      // Removing the selected item first moves the selection elsewhere, so the property does not
      // keep a value that is about to vanish.
      if ((m_objSelectedItem != null) &&
          (m_objSelectedItem.getValue().equals(strValue)))
      {
         String strDefaultValue = getDefaultProperty();

         // The default is skipped when it is the value being removed or has no item; the first
         // other item in list order is then chosen.
         if ((strValue.equals(strDefaultValue)) ||
             (getItem(strDefaultValue) == null))
         {
            // Auto-select the first valid item (if any)
            for (int iPos = 0; iPos < m_listOfItems.size(); iPos++)
            {
               Item objItem = (Item) m_listOfItems.get(iPos);

               if (objItem.getValue().equals(strValue) == false)
               {
                  // Select the item
                  select(objItem.getValue());

                  break;
               }
            }
         }
         else
         {
            select(strDefaultValue);
         }
      }

      // The value is still selected here only when no other item existed; the selection is then
      // dropped after the item's exit hook, and the property is left unchanged.
      if ((m_objSelectedItem != null) && (m_objSelectedItem.getValue().equals(strValue)))
      {
         m_objSelectedItem.onExit();
         m_objSelectedItem = null;
      }

      Item objItem = null;

      objItem = getItem(strValue);

      // An unknown value throws without touching the widget or the list.
      if (objItem == null)
      {
         throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Remove('" + strValue + "') - value not found");
      }

      // Widget and list are updated together, so m_objCommonChoice must exist.
      m_objCommonChoice.remove(objItem);

      // Remove the item from our internal table
      m_listOfItems.remove(objItem);
   }

   public void select(String strValue) throws SetupPOSException
   {
      if (strValue == null)
      {
         throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Select(null) is invalid");
      }

      Item objItem = null;
      boolean fireEvents = false;

      // Issue the message with the standard frame when selecting the Multi interface model
      boolean bMessageFalge = SetupPOSProps.getInstance().getBoolean("InterruptMessage");

      // The InterruptMessage flag lives in the shared SetupPOSProps instance, so the notice for a
      // value ending in _MltIF is shown once across all choices, not once per choice.
      if (strValue.endsWith("_MltIF") && !bMessageFalge) {
          SetupPOSProps.getInstance().setBoolean("InterruptMessage", true);

          JOptionPane.showMessageDialog(null, "Please read the 'Multi Interface Print Manual' before using this function.", "Multi Interface Print Function", JOptionPane.INFORMATION_MESSAGE);

      }

      objItem = getItem(strValue);

      if (objItem == null)
      {
          // Outside the port list case an unknown value is an error. For the port list the current
          // selection is kept, or the CreatePort item is taken when nothing is selected, while the
          // property still receives strValue.
          if(!isNecessaryLogicalPortNameAction()) {
              throw new SetupPOSException("UIChoice[" + m_strID + "," + m_strXMLItem + "].Select('" + strValue + "') - value not found");
          }else{
              objItem = getSelectedItem();
              if (objItem == null) {
                objItem = getItem("CreatePort");
              }

          }
      }

      // Reselecting the current value only re-marks the widget, provided the property already
      // holds it or the choice has no property; sort relies on this after rebuilding the widget.
      if ((m_objSelectedItem != null) &&
          (strValue.equals(m_objSelectedItem.getValue())) &&
          ((strValue.equals(getProperty())) || (m_strXMLItem.length() == 0)))
      {
         // Mark it as selected
         m_objCommonChoice.select(m_objSelectedItem);
         return;
      }

      Item objPrevItem = m_objSelectedItem;

      m_objSelectedItem = objItem;

      // Only a replacement fires onChange; the first selection, for example during refresh, just
      // writes the property.
      if (objPrevItem != null)
      {
         // Order: exit hooks of this choice and the old item, then the property write, then
         // onChange, then the entry hooks below.
         onExit();

         objPrevItem.onExit();

         setProperty(strValue);

         onChange();

         fireEvents = true;
      }
      else
      {
         setProperty(strValue);
      }

      onEntry();

      m_objSelectedItem.onEntry();

      // The parent printer is updated only for a port list choice that replaced an earlier
      // selection, and further only for LineDisplay or CashDrawer entries on USB.
      if(isNecessaryLogicalPortNameAction() && fireEvents) {
          JposEntry entry = m_objUIParent.getJposEntry();
          if(entry.getPropertyValue("deviceCategory").equals("LineDisplay") ||
             entry.getPropertyValue("deviceCategory").equals("CashDrawer")) {
              String pimd = "";
              try{
                  // A failing lookup leaves pimd empty, which skips the update.
                  pimd = (String)m_objUIParent.getJposEntry().getPropertyValue("PortInterfaceName");
              }catch(Exception e){}

              if(pimd != null && pimd.equals("USB"))
                  if(!strValue.equals("CreatePort")) {
                  // A recommended parent name that appears in the vagueness model list is swapped
                  // for the entry's full PhysicalPrinterName when that name contains it, so a
                  // recommendation "A" with PhysicalPrinterName "A2" passes "A2" on.
                  String recomForPimd = JposEntryManager.getRecommendationParentDevice(strValue);
                  if(recomForPimd != null) {
                      if(JposEntryManager.getVaguenessModelNameList() != null &&
                         JposEntryManager.getVaguenessModelNameList().containsValue(recomForPimd)) {
                          String PhysicalPrinterName = (String)entry.getPropertyValue("PhysicalPrinterName");
                          if(PhysicalPrinterName != null &&
                             PhysicalPrinterName.indexOf(recomForPimd) != -1) {
                              recomForPimd = (String)entry.getPropertyValue("PhysicalPrinterName");
                          }
                      }
                      m_objUIParent.serchAndUpdateParentPrinter(recomForPimd);
                  }
              }
          }
      }

      // Mark it as selected
      m_objCommonChoice.select(m_objSelectedItem);
   }

   public void setAttributes(Attributes objAttributes) throws SetupPOSException
   {
      super.setAttributes(objAttributes);

      // A missing type keeps the current type; any value other than dropdown or radiobutton is
      // rejected.
      String strValue = objAttributes.getValue("type");

      if (strValue != null)
      {
         if (strValue.equals("dropdown"))
         {
            m_iType = CHOICE_DROPDOWN;
         }
         else
         if (strValue.equals("radiobutton"))
         {
            m_iType = CHOICE_RADIOBUTTON;
         }
         else
         {
            throw new SetupPOSException("Invalid choice type found - " + strValue);
         }
      }
   }

   public void show(LayoutManager objLayout) throws SetupPOSException
   {
      // Adjust the root component regarding the current choice type
      switch (m_iType)
      {
         case CHOICE_DROPDOWN:
         {
            // Both widget kinds receive this choice and the layout's parent container.
            m_objCommonChoice = new DropDown(this, objLayout.getParent());
         }
         break;

         case CHOICE_RADIOBUTTON:
         {
            m_objCommonChoice = new RadioGroup(this, objLayout.getParent());
         }
         break;
      }

      // The port list is built from JposEntryManager instead of the items collected from the XML;
      // that path calls empty and add, which need the widget created just above.
      if(isNecessaryLogicalPortNameAction()) {
          // Reflesh the LogicalPortNameの Options
          try{
              refleshForLogicalPortName();
          }catch(Exception e){
              Log.warn(e);
          }
      } else {
          // Add all items to the choice
          for (int iPos = 0; iPos < m_listOfItems.size(); iPos++)
          {
             m_objCommonChoice.add((Item) m_listOfItems.get(iPos));
          }
      }

      // Reference it
      m_objControl = m_objCommonChoice.getControl();

      // Add this component to the assistant
      super.show(objLayout);
   }

   public void show() throws SetupPOSException
   {
      // The hidden flag is cleared even when the missing layout then throws.
      m_bHidden = false;

      if (m_objLayout == null)
      {
         throw new SetupPOSException("m_objLayout is null.");
      }

      // Showing a port list choice again rebuilds its ports, so changes made while it was hidden
      // appear.
      if(isNecessaryLogicalPortNameAction()) {
          // Reflesh the LogicalPortName list
          try{
              refleshForLogicalPortName();
          }catch(Exception e){
              Log.warn(e);
          }
      }

      m_objLayout.setVisible(m_objControl,true);
   }

   public void unload() throws SetupPOSException
   {
      // The widget exists only after show, so unloading before show just runs the superclass
      // unload.
      if (m_objCommonChoice != null)
      {
         m_objCommonChoice.unload();
      }

      super.unload();
   }

   public boolean isModifiable()
   {
      try
      {
         // Editable only once the widget exists and its control is visible; any error yields
         // false.
         return (m_objCommonChoice != null) && (m_objLayout.isVisiable(m_objControl));
      }
      catch (Throwable t)
      {
         Log.warn(t);
         return false;
      }
   }

   protected void setEnabled(boolean b) throws SetupPOSException
   {
      super.setEnabled(b);

      // Needs the widget, so this must follow show.
      m_objCommonChoice.setEnabled(b);
   }

   public void sort(){
       try{
           // Only non-empty drop-downs are reordered; radio groups keep their list order.
           if (!m_listOfItems.isEmpty() && m_iType == CHOICE_DROPDOWN) {
               Hashtable h = new Hashtable();
               java.util.ArrayList alist = new java.util.ArrayList();

               for(int i=0; i<m_listOfItems.size(); i++){
                 Item objItem = (Item)m_listOfItems.get(i);
                 String strLabel = objItem.getLabel();
                 alist.add(strLabel);
                 h.put(strLabel,objItem);
               }

               // String natural order puts "COM10" before "COM2"; sort_number orders such labels
               // by length first.
               java.util.Collections.sort(alist);

               // The list and widget are both cleared, then add refills both in sorted order; the
               // selected item survives in its field.
               m_listOfItems.clear();
               m_objCommonChoice.empty();
               // Add this information to our internal table
               for(int i=0; i<alist.size(); i++) {
                 add((Item)h.get((String)alist.get(i)));
               }

               // The emptied widget lost its mark, so the unchanged selection is selected again;
               // with the property already matching, select only re-marks it.
               if(m_objSelectedItem != null)
                 select(m_objSelectedItem.getValue());
           }
       }catch(Exception e){
           // Errors, including a missing widget, are logged rather than thrown.
           Log.warn(e);
       }
   }

   public void sort_number(){
       try{
           if (!m_listOfItems.isEmpty() && m_iType == CHOICE_DROPDOWN) {
               Hashtable h = new Hashtable();
               java.util.ArrayList alist = new java.util.ArrayList();

               for(int i=0; i<m_listOfItems.size(); i++){
                 Item objItem = (Item)m_listOfItems.get(i);
                 String strLabel = objItem.getLabel();
                 alist.add(strLabel);
                 h.put(strLabel,objItem);
               }

               // Shorter labels first, labels of equal length in lexical order
               java.util.Collections.sort(alist,new Comparator(){

                   // Length first, then lexical order: labels "10", "9", "2" become "2", "9",
                   // "10". A non-String argument compares as smaller.
                   public int compare(Object object1, Object object2){

                       int iRetVal = 0;

                       if (!(object1 instanceof String)){
                           return -1;
                       }
                       if (!(object2 instanceof String)){
                           return -1;
                       }

                       String string1 = (String)object1;
                       String string2 = (String)object2;

                       if (string1.length() > string2.length()){
                           iRetVal = 1;
                       }
                       else{
                           if (string1.length() < string2.length()){
                               iRetVal = -1;
                           }
                           else{
                               iRetVal = string1.compareTo(string2);
                           }
                       }

                       return iRetVal;
                   }
               });

               m_listOfItems.clear();
               m_objCommonChoice.empty();
               // Add this information to our internal table
               for(int i=0; i<alist.size(); i++) {
                 add((Item)h.get((String)alist.get(i)));
               }

               if(m_objSelectedItem != null)
                 select(m_objSelectedItem.getValue());
           }
       }catch(Exception e){
           Log.warn(e);
       }
   }

   public void refleshForLogicalPortName() throws SetupPOSException{
        // add packs m_objControl, so the reference is taken from the widget before any item is
        // added.
        if(m_objControl == null) {
            // Reference it
            m_objControl = m_objCommonChoice.getControl();
        }

        // Nothing to rebuild while the property is unset
        if(getProperty() == null) {
            return;
        }
        // 再設定
        empty();
        // Keys of the selection list are item values and its StringBuffer entries are the labels;
        // Hashtable enumeration order is unspecified, hence the sort afterwards.
        JposEntryManager obj = JposEntryManager.getInstance();
        java.util.Hashtable ht = obj.getLogicalPortSelectionList();
        Enumeration enumer = ht.keys();
        while(enumer.hasMoreElements()) {
            String value = (String)enumer.nextElement();
            String label = ((StringBuffer)ht.get(value)).toString();
            Item item = new Item();
            AttributesImpl attr = new AttributesImpl();
            // Both the item and value attributes carry the key.
            attr.addAttribute("","item","item","value",value);
            attr.addAttribute("","value","value","value",value);

            item.setAttributes(attr);
            DataLabel dl = new DataLabel();
            AttributesImpl t = new AttributesImpl();
            t.addAttribute("","value","value","value",label);
            // Labels are registered under language en_EN only.
            t.addAttribute("","lang","lang","label","en_EN");

            dl.setAttributes(t);
            item.add(dl);
            add(item);
        }
        sort();
        // A non-empty recommendation becomes the selection; an empty string keeps the order left
        // by sort, and a failing select is only logged.
        String val = JposEntryManager.getRecommendationPort(m_objParent.getJposEntry());
        try{
            if(!val.equals("")) {
                select(val);
            }
        }catch(Exception e){Log.warn(e);}

   }
   public boolean isNecessaryLogicalPortNameAction(){
       // True only for the logicalportname choice on an entry whose PortInterfaceName is USB and
       // whose EPurasSupport is the string TRUE; a failed PortInterfaceName lookup silently counts
       // as not USB.
       if(this.m_strID.equals("logicalportname")) {
           // PortInterfaceNameがUSBのプリンタでのみ対象になるため、USBかどうかをチェックする
           Object o = null;
           try{o = m_objParent.getJposEntry().getPropertyValue("PortInterfaceName");}catch(SetupPOSException e){}
           if(o != null && ((String)o).equals("USB")) {
                 String strValue = null;

                try {
                     strValue = (String)m_objUIParent.getJposEntry().getPropertyValue("EPurasSupport");
                     if(strValue!=null && strValue.equals("TRUE")) {
                         return true;
                     }

                } catch (SetupPOSException e2) {
                    Log.warn(e2);
                }

           }
       }
       return false;
   }
}
