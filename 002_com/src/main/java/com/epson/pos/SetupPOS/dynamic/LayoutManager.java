package com.epson.pos.SetupPOS.dynamic;

import com.epson.pos.SetupPOS.dynamic.data.DataLabel;
import com.epson.pos.SetupPOS.dynamic.data.DataToolTip;
import com.epson.pos.SetupPOS.util.Log;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
* This class handles the alignment of labels and widgets in each display page.
* All dynamic windows have 2 columns:
*  the left column is a set of labels, and the total width is the length of the longest label.
*  the right column is a set of text fields or combos or whatever, and the total width is the
*   length of the widest field or combo.
*  there are at least HORIZONTALSPACE pixels between the two columns.
* The whole left/right block is centered horizontally if there is room, and placed one third
* of the way down when no element can grow vertically.
*/
public class LayoutManager implements ControlListener {
	protected Composite            m_objParent      ;
	protected ArrayList            m_objElementList        = new ArrayList();
	protected Rectangle            m_objSize               = new Rectangle(0,0,0,0);

	private static final int HORIZONTALSPACE = 5;			//** minumum space between labels and text fields.
	private static final int VERTICALSPACE   = 5;			//** vertical space between labels and text fields.
    private static int m_iCheckboxWidth = 0;				//** width for all checkboxes

	/**
		*  Constructor makes a new LayoutManager.
		*  @param objParent (Composite) the parent of the LayoutManager.
		*/
	public LayoutManager(Composite objParent){
		m_objParent = objParent              ;
		// Registering here means every resize of the parent reruns layout() through
		// controlResized.
		m_objParent.addControlListener(this) ;
		// m_objSize is not the window size. Its x and y keep the client-area origin, used later as
		// the placement offset. Its width and height become the trim, meaning bounds minus client
		// area. For example, bounds 200x100 with client area 190x80 give a trim of 10x20.
		m_objSize   = m_objParent.getClientArea();
		m_objSize.width  = m_objParent.getBounds().width  - m_objSize.width  ;
		m_objSize.height = m_objParent.getBounds().height - m_objSize.height ;
	   }

	/**
		*  add an object to the layout using label and tooltip data.
		*  @param objControl     (Control)     the object to be added to the layout.
		*  @param objLabel       (DataLabel)   label text and location, may be null.
		*  @param objDataToolTip (DataToolTip) tooltip text, may be null.
		*/
	public void add(Control objControl, DataLabel objLabel, DataToolTip objDataToolTip ){
		// A null label is treated as a left label with no text. Otherwise location 0 means left
		// and any other value means right.
		add(objControl,
				objLabel == null ? null : objLabel.getValue(),
				objLabel == null ? true : objLabel.getLocation() == 0,
				objDataToolTip == null ? null : objDataToolTip.getValue());
	   }

	/**
		*  add an object to the layout.
		*  @param objControl (Control)  the object to be added to the layout.
		*  @param strLabel   (String)   a string label for objControl.  The label is an SWT Label.
		*     The label can be blank, null, or longer than the object.
		*  @param bLeftLabel (boolean) indicates if the label is left (true) or right (false) of objControl.
		*  @param strToolTip   (String)   tooltip string for both objControl and label.
		*/
	public void add(Control objControl, String strLabel, boolean bLeftLabel, String strToolTip ){
		// A disposed control cannot be measured or placed, so it is logged and ignored.
		if( objControl.isDisposed() ) {
			Log.fatal("adding disposed object") ;
			return ;
		   }
		// Dropping any earlier element for the same control first means a re-add replaces it
		// instead of listing it twice. Only the old label is disposed; the control is kept.
		detach(objControl);
		
		// capture checkbox widgets within the control and treat them as a special case.
		if( objControl instanceof Button ) {
			m_objElementList.add(new LayoutCheckBox((Button)objControl,strLabel,bLeftLabel,strToolTip));
		} else {
			m_objElementList.add(new LayoutElement(objControl,strLabel,bLeftLabel,strToolTip));
		}
	   }

	/**
		*  add a LayoutManager as a child of this LayoutManager.
		*  @param objChild (LayoutManager) is added to the current interface.
		*/
	public void add(LayoutManager objChild){
		if( objChild.m_objParent.isDisposed() ) {
			Log.fatal("adding disposed object") ;
			return ;
		   }
		// The child's composite is the key, so adding the same child twice keeps only the latest
		// element.
		detach(objChild.m_objParent);
		m_objElementList.add(new LayoutManagerElement(objChild));
	   }

	/**
		*  the parent has moved.  Nothing to do.
		*/
	public void controlMoved(ControlEvent objControlEvent) {
	   }

	/**
		*  the size of the parent has changed.  Redisplay all components.
		*/
	public void controlResized(ControlEvent objControlEvent) {
		// The trim and origin are recomputed because they can change with the new size.
		m_objSize       = m_objParent.getClientArea();
		m_objSize.width  = m_objParent.getBounds().width  - m_objSize.width;
		m_objSize.height = m_objParent.getBounds().height - m_objSize.height;
		layout();
	   }

	/**
		*  Get at the layout element for objControl
		*/
	protected LayoutElement getElement(Control objControl){
		// Matching is by identity, and the first match wins. Add and detach keep at most one
		// element per control.
		for( int i=0 ; i<m_objElementList.size() ; ++i ) {
			LayoutElement objLayoutElement = (LayoutElement)m_objElementList.get(i);
			if( objLayoutElement.isElement(objControl) ) {
				return objLayoutElement;
			}
		}
		return null;
	}

	/**
		*  Get the total unbroken height of the curent layout for the current contents.
		*  @return      (int)  the minimum height for the window that contains this LayoutManager.
		*/
	public int getHeight(){
		int iHeight = 0 ;
		for( int i=0 ; i<m_objElementList.size() ; ++i ) {
			LayoutElement objLayoutElement =
				(LayoutElement)m_objElementList.get(i);
			iHeight += objLayoutElement.getHeight();
		}
		if( iHeight > 0 ) {
			// Each element's height already includes a trailing VERTICALSPACE. For example, two
			// visible elements 20 high give 25+25-5 = 45.
			iHeight -= VERTICALSPACE;			// no space needed after the last element
		}
		// The trim is added so the result is a window size rather than a client-area size.
		return iHeight+m_objSize.height;
	}
	
	/**
		*  Get parent composite.
		*  @return      (Composite) the parent of this LayoutManager.
		*/
	public Composite getParent(){
		return m_objParent;
	}
	
	/**
		*  Get the total unbroken width of the current layout for the current contents.
		*  @return      (int)  the minimum width for the window that contains this LayoutManager.
		*/
	public int getWidth() {
		int iLeft  = 0 ;
		int iRight = 0 ;
		int iWidth = 0 ;

		for( int i=0 ; i<m_objElementList.size() ; ++i ) {
			LayoutElement objLayoutElement =
				(LayoutElement)m_objElementList.get(i);
			
			iLeft  = Math.max(iLeft , objLayoutElement.getLeftWidth()) ;
			iRight = Math.max(iRight, objLayoutElement.getRightWidth()) ;
			iWidth = Math.max(iWidth, objLayoutElement.getTotalWidth()) ;
		   }

		// The widest label and the widest control may come from different rows, so both columns
		// plus the gap must fit. For example, left 80 and right 120 give at least 205.
		iWidth = Math.max(iWidth,iLeft+iRight+HORIZONTALSPACE) ;

		return iWidth + m_objSize.width;
	   }

	/**
		*  place the components of the Layout into the current space in the most readable manner possible.
		*/
	public void layout(){
		// With nothing added, no control is moved.
		if( m_objElementList.isEmpty() ) {
			return;
		   }
		
		// figure out how much room we have and what the world looks like
		Rectangle objSize = m_objParent.getClientArea();
		
		int iLeft       = 0   ;	// total width of the left column
		int iRight      = 0   ;	// total with of the right column
		int iWidth      = 0   ;	// total width of the block
		int iHeight     = 0   ;	// total height of the space
		int iGrowableCount = 0   ;	// number of elements that can grow vertically
		
		for( int i=0 ; i<m_objElementList.size() ; ++i ) {
			LayoutElement objLayoutElement = (LayoutElement)m_objElementList.get(i);
			
			iLeft           = Math.max(iLeft  ,objLayoutElement.getLeftWidth())  ;
			iRight          = Math.max(iRight ,objLayoutElement.getRightWidth()) ;
			iWidth          = Math.max(iWidth ,objLayoutElement.getTotalWidth()) ;
			iHeight         += objLayoutElement.getHeight() ;
			if( objLayoutElement.getGrowable() ) {
				++iGrowableCount;
			}
		}
		
		iHeight -= VERTICALSPACE ; //remove unneeded space at end.
		iWidth   = Math.max(iWidth,iLeft+iRight+HORIZONTALSPACE) ;

		int iHorizontalCenter = iLeft;			// location of the barrier between
		// the left and right columns
		if( objSize.width < iWidth ) {			// not enough horizontal room
			iHorizontalCenter = iLeft;			// squeeze the block down to the smallest width possible
		} else {
			// For example, client width 300, block width 205 and left column 80 put the boundary
			// at 80+47 = 127.
			iHorizontalCenter += (objSize.width - iWidth)/2; // center the block horizontally
		}
		
		int iVerticalExtra;
		if( objSize.height < iHeight ) {		// not tall enough
			iVerticalExtra    = 0       ;		// cox up vertically to the top and let the window clip the bottom
		} else {								// we have some vertical space
			iVerticalExtra    = objSize.height - iHeight; // total amount avaliable
		}
		
		int iVerticalLocation;
		if( iGrowableCount == 0 ) {	// no growable elements
			// For example, 90 spare pixels put the top of the block at 30.
			iVerticalLocation = iVerticalExtra/3 ;	// prime position one third of the way from the top
		} else {							// some elements can grow
			iVerticalLocation = 0;			// top of the block at the top
			// Integer division drops the remainder. For example, 100 spare pixels over 3 growable
			// elements give 33 each, and 1 pixel stays unused.
			iVerticalExtra /= iGrowableCount;	// evenly divide any extra
		}
		
		// Positions are shifted by the client-area origin captured in m_objSize.
		iVerticalLocation += m_objSize.y;            // add an offset to the composite
		iHorizontalCenter += m_objSize.x;
		
		for( int i=0 ; i < m_objElementList.size(); i++ ) {
			LayoutElement objLayoutElement = (LayoutElement)m_objElementList.get(i);
			// locate returns the vertical space it used, which becomes the next element's top.
			// Hidden elements return 0 and take no room.
			iVerticalLocation += objLayoutElement.locate(iHorizontalCenter,iVerticalLocation,iVerticalExtra);
		}
	}

	/**
		*  Remove a component from the current composite.
		*  @param  objControl (Control) the Control compoennt to remove
		*/
	public void remove(Control objControl){
		LayoutElement objElement;
		if( (objElement=getElement(objControl)) == null ) {
			return;
		}
		// Unlike detach, this disposes the control as well as its label.
		objElement.remove();
		m_objElementList.remove(objElement);
	   }

	/**
		*  Drop the layout element of a component, keeping the component itself.
		*  @param  objControl (Control) the Control component to drop
		*/
	private void detach(Control objControl){
		LayoutElement objElement;
		if( (objElement=getElement(objControl)) == null ) {
			return;
		}
		// A new label is made on every add, so the old one must go or it would stay on the parent
		// unmanaged.
		if( objElement.m_objLabel != null ) objElement.m_objLabel.dispose();
		m_objElementList.remove(objElement);
	   }

	/**
		*  set the enable state of a component in the layout.
		*  @param objControl (Control) to enable or disable
		*  @param bEnabled       (boolean) enable (true) or disable.
		*  There is no effect if this Control is not part of the
		*  layout.
		*/
	public void setEnabled( Control objControl, boolean bEnabled ){
		LayoutElement objElement;
		if( (objElement=getElement(objControl)) != null ) {
			objElement.setEnabled(bEnabled);
		   }
	   }

	/**
		*  set the visibility of a component in the layout.
		*  @param objControl (Control) to hide or show
		*  @param bVisible       (boolean) visible (true) or hidden (false).
		*/
	public void setVisible(Control objControl, boolean bVisible) {
		LayoutElement objElement;
		if( (objElement=getElement(objControl)) != null ) {
			objElement.setVisible(bVisible);
		   }
	   }

	/**
		*  check whether a control is visiable
		*/
	public boolean isVisiable(Control objControl) {
		boolean bVisiable = false;
		LayoutElement objElement;
		if( (objElement=getElement(objControl)) != null ) {
			bVisiable = objElement.getVisible();
		}
		return bVisiable;
	   }

	/**
		*  destroy all components of this layout.
		*/
	public void unload(){
		// The list is always emptied from the head. Each element disposes its widgets, and child
		// managers unload recursively.
		while( m_objElementList.size() > 0 ) {
			LayoutElement objElement = (LayoutElement)m_objElementList.get(0);
			objElement.remove();
			m_objElementList.remove(objElement);
		   }
	   }

	/**
		*  This class contains information about one component of the page that has
		*  been added to this layout.
		*/
	class LayoutElement {
		protected Control m_objControl          = null  ;    // object to be located
		protected Label   m_objLabel            = null ;   // label for the object
		protected boolean m_bLeftLabel          = true  ;   // true : the label is on the left of the object
		protected boolean m_bVisible            = true  ;    // accounts for hidden and shown widgets
		protected boolean m_bEnabled            = true  ;    // accounts for enabled and disabled widgets

		protected LayoutElement(){
		   }

		/**
			*  create the element and it's label.
			*  @param objControl (Control) the control for this compoonent.
			*  @param strLabel   (String)  the label text for this element.  A label is always
		 	*    created; null leaves it without text.
			*  @param bLeftLabel (boolean) true if the label is on the left of the control.
			*  @param strToolTip (String)  tool tip for both the label and the control
			*/
		LayoutElement(Control objControl, String strLabel, boolean bLeftLabel, String strToolTip ){
			m_objControl     = objControl ;
			m_bLeftLabel     = bLeftLabel ;
			// The label is a sibling of the control on the same parent. A left label is
			// right-aligned so its text meets the column boundary.
			m_objLabel = new Label(m_objParent,
					0x500 |
					(m_bLeftLabel?SWT.RIGHT:SWT.LEFT));
			if (strLabel != null) {
				m_objLabel.setText(strLabel);
				m_objLabel.setSize(SWT.DEFAULT,m_objControl.getSize().y);
			}
			if( strToolTip != null ){
				objControl.setToolTipText(strToolTip );
				m_objLabel.setToolTipText(strToolTip );
			}
			m_objLabel.setVisible (m_objControl.getVisible());
			// Both widgets get their preferred size here because the width and height getters read
			// the current bounds.
			m_objLabel.setSize(m_objLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			m_objControl.setSize(m_objControl.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		   }

		/**
			*  get the total width of this element. zero if hidden.
			*  @return     (int) the total width of the label and the control in this Element.
			*/
		int getTotalWidth() {
			// This includes the gap between label and control, matching locate.
			return m_bVisible ? m_objLabel.getBounds().width + m_objControl.getBounds().width + HORIZONTALSPACE : 0;
		    }
		/**
			*  get the total width of the left side of the element. zero if hidden
			*  @return    (int)  the width of either the label (label to the left of the control) or the control (control to the left of the label).
			*/
		int getLeftWidth() {
			int iLeftWidth = 0;
			if( m_bVisible ) {
				if( m_bLeftLabel ) {
					iLeftWidth = m_objLabel.getBounds().width;
				} else {
					iLeftWidth = m_objControl.getBounds().width;
				}
			}
			return iLeftWidth;
		    }
		/**
			*  get the total width of the right side of the element. zero if hidden
			*  @return    (int)  the width of either the label (label to the right of the control) or the control (control to the right of the label).
			*/
		int getRightWidth(){
			int iRightWidth = 0;
			if( m_bVisible ) {
				if( m_bLeftLabel ) {
					iRightWidth = m_objControl.getBounds().width;
				} else {
					iRightWidth = m_objLabel.getBounds().width;
				}
			}
			return iRightWidth;
		}

        /**
    		*  get the total height of the element.
    		*  @return      (int) the total height of the element.
    		*/
		int getHeight(){
			// Only the control's height counts, so a taller label can overlap the next row.
			return m_bVisible ? m_objControl.getBounds().height + VERTICALSPACE : 0;
		   }

		/**
			*  place the components of this element appropriately.
			*  @param iHorizonalCenter (int) location to place the label/control boundry.
			*  @param iVerticalExtra   (int) total amount or vertical blank space available to
			*          this element.  applied appropriately if the element is growable.
			*  @return                 (int) amount of space used vertically.
			*/
		int locate(int iHorizonalCenter, int iVerticalLocation, int iVerticalExtra){
			// we are hidden, so don't stretch vertically and OOB the space
			if( ! m_bVisible ) return 0;
			// Align the label vertically with the control
			int iShift = (m_objControl.getSize().y - m_objLabel.getSize().y + 1)/2;
			// If the label is tall, don't bother adjusting it
			if(iShift > m_objLabel.getSize().y/2){
				// This triggers when the control is much taller than the label. For example, a
				// control 60 high and a label 15 high give a shift of 23, which is over 7, so the
				// label sits 1 pixel down instead of centred.
				iShift = 1;
			}
			Point objLeft  = new Point(0                                   ,iVerticalLocation);
			Point objRight = new Point(iHorizonalCenter+HORIZONTALSPACE     ,iVerticalLocation);
			if( m_bLeftLabel ){
				// The label's right edge lands on the boundary, and the control starts
				// HORIZONTALSPACE to the right of it.
				objLeft.x = iHorizonalCenter - m_objLabel.getSize().x ;
				objLeft.y += iShift;
				m_objLabel.setLocation(objLeft);
				m_objControl.setLocation(objRight);
			}
			else {
				// With the label on the right, the control's right edge lands on the boundary
				// instead.
				objLeft.x = iHorizonalCenter - m_objControl.getBounds().width ;
				objRight.y += iShift;
				m_objControl.setLocation(objLeft) ;
				m_objLabel.setLocation(objRight) ;
			}
			return m_objControl.getBounds().height + VERTICALSPACE;
		   }

		/**
			*  see if this is the element for the given Control object
			*  @param objControl (Control) is the given control to match by identity.
			*/
		boolean isElement(Control objControl){
			return m_objControl == objControl ;
		   }

		/**
			 * Accesses the visible property of this control
			 * @return The value of the visible property.
			 */
		boolean getVisible(){
			return m_bVisible;
		}
		/**
		    * mutator for Enable/Disable
		    * @param bEnabled (boolean) is Enable (true) or Disable (false) state to apply.
		    */
		void setEnabled(boolean bEnabled){
			// Widgets are touched only when the state actually changes.
			if( m_bEnabled != bEnabled ) {
				m_bEnabled = bEnabled ;
				m_objControl.setEnabled(m_bEnabled);
				if( m_objLabel != null ) {
					m_objLabel.setEnabled(m_bEnabled) ;
				}
			}
		}

		/**
			* mutator for Hide/Show
		    * @param bVisible (boolean) is visible / invisible state to apply.
		    */
		void setVisible(boolean bVisible){
			// A repeat of the current state does nothing, including no relayout.
			if( m_bVisible != bVisible ) {
				m_bVisible = bVisible ;
				m_objControl.setVisible(m_bVisible);
				if( m_objLabel != null ){
					m_objLabel.setVisible(m_bVisible);
					}
				if( ! m_bVisible ) {
					// layout() never moves hidden elements, so they are parked at the origin.
					m_objControl.setLocation(0,0);
					if( m_objLabel != null ) {
						m_objLabel.setLocation(0,0);
					   }
				    }
				// This is the outer manager's layout(), so the whole page is repositioned and
				// freed space is reclaimed.
				layout();
			    }
		   }

        /**
        	*  destroy this component.
        	*/
		void remove(){
			if( m_objLabel != null ) m_objLabel.dispose();
			m_objControl.dispose();
		   }

		/**
			*  return if this control can grow vertically
			*/
		boolean getGrowable(){ return false; }
	   };

	/**
		*  This class contains information about all checkbox components
		*  in the page that has been added to this layout.
		*  The checkbox is exceptional, because the checkbox is a fancy
		*  form of a label on the left and check box on the right
		*/
	class LayoutCheckBox extends LayoutElement{

		/**
			*  create the element; the checkbox carries its own text, so no separate label is made.
			*  @param objControl (Button)  the checkbox for this compoonent.
			*  @param strLabel   (String)  the text for the checkbox, null keeps the current text.
			*  @param bLeftLabel (boolean) true if the text is on the left of the box.
			*  @param strToolTip (String)  tool tip for the checkbox
			*/
		LayoutCheckBox(Button objControl, String strLabel, boolean bLeftLabel, String strToolTip ){
			super() ;
			m_objControl   = objControl    ;
			m_objLabel     = null          ;
			m_bLeftLabel   = bLeftLabel    ;
			// The field is static, so this is measured once, from the first Button built by any
			// manager, and shared by all later checkboxes. The measurement happens before that
			// Button's text is replaced.
			if( m_iCheckboxWidth == 0 ) {
				m_iCheckboxWidth = m_objControl.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			}
			if( strLabel != null ) {
				objControl.setText(strLabel) ;
			}
			if( strToolTip != null ) {
				objControl.setToolTipText(strToolTip);
			}
			// The size set here is what the width getters below read.
			m_objControl.setSize(m_objControl.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		   }

		/**
			*  get the total width of this element. zero if hidden.
			*  @return     (int) the total width of the label and the control in this Element.
			*/
		int getTotalWidth(){
			return m_bVisible ? m_objControl.getSize().x : 0;
		}

		/**
			*  get the total width of the left side of the element. zero if hidden
			*  @return    (int)  the width of either the label (label to the left of the control) or
			*     the control (control to the left of the label).
			*/
		int getLeftWidth(){
			int iLeftWidth = 0 ;
			if( m_bVisible ) {
				if( m_bLeftLabel ) {
					// The text part is the whole button minus the box and the gap. For example, a
					// 150-wide button with a 20-wide box gives 125 left and 20 right, and 125+20+5
					// = 150 matches getTotalWidth.
					iLeftWidth = m_objControl.getSize().x-m_iCheckboxWidth-HORIZONTALSPACE;
				} else {
					iLeftWidth = m_iCheckboxWidth ;
				}
			}
			return iLeftWidth;
		}

		/**
			*  get the total width of the right side of the element. zero if hidden
			*  @return    (int)  the width of either the label (label to the right of the control) or
			*     the control (control to the right of the label).
			*/
		int getRightWidth(){
			int iRightWidth = 0 ;
			if( m_bVisible ) {
				if( m_bLeftLabel ) {
					iRightWidth = m_iCheckboxWidth ;
				} else {
					iRightWidth = m_objControl.getSize().x-m_iCheckboxWidth-HORIZONTALSPACE ;
				}
			}
			return iRightWidth ;
		   }

        /**
    		*  get the total height of the element.
    		*  @return      (int) the total height of the element.
    		*/
		int getHeight(){
			return m_bVisible ? m_objControl.getSize().y + VERTICALSPACE : 0 ;
		   }

		/**
			*  place the components of this element appropriately.
			*  @param iHorizonalCenter (int) location to place the label/control boundry.
			*  @param iVerticalExtra   (int) total amount or vertical blank space available to
			*          this element.  applied appropriately if the element is growable.
			*  @return                 (int) amount of space used vertically.
			*/
		int locate(int iHorizonalCenter, int iVerticalLocation, int iVerticalExtra){
			if( ! m_bVisible ) return 0;
			// With text on the left, the box starts at center+HORIZONTALSPACE, lining up with
			// other controls. For example, center-125+150-20 = center+5.
			m_objControl.setLocation(iHorizonalCenter-getLeftWidth(),iVerticalLocation) ;
			return m_objControl.getSize().y + VERTICALSPACE ;
		   }

	}

	/**
	 *  This class contains information about one component of the page that has
	 *  been added to this layout which is a child layout manager.
	*/
	class LayoutManagerElement extends LayoutElement {
		protected LayoutManager m_objChild = null  ;

		LayoutManagerElement(LayoutManager objChild) {
			super();
			m_objChild   = objChild         ;
			// The child's composite stands in as the control, so getElement, setVisible and remove
			// act on it.
			m_objControl = objChild.m_objParent   ;
		   }

		/**
			*  get the total width of the left side of the element. always zero for a child layout.
			*/
		int getLeftWidth(){
			// A child reports no column widths so it never widens this manager's columns. Only its
			// total width counts.
			return 0 ;
		    }

		/**
			*  get the total width of the right side of the element. always zero for a child layout.
			*/
		int getRightWidth(){
			return 0;
		    }

		/**
			*  get the total width of this element. zero if hidden.
			*  @return     (int) the total width of the child layout.
			*/
		int getTotalWidth(){
			return m_bVisible ? m_objChild.getWidth() : 0 ;
		   }

        /**
    		*  get the total height of the element.
    		*  @return      (int) the total height of the element.
    		*/
		int getHeight(){
			return m_bVisible ? m_objChild.getHeight()+VERTICALSPACE : 0;
		}

		/**
			*  place the components of this element appropriately.
			*  @param iHorizonalCenter (int) location to place the label/control boundry.
			*  @param iVerticalExtra   (int) total amount or vertical blank space available to
			*          this element.  applied appropriately if the element is growable.
			*  @return                 (int) amount of space used vertically.
			*/

		int locate(int iHorizonalCenter,int iVerticalLocation,int iVerticalExtra){
			// we are hidden, so don't stretch vertically and OOB the space
			if( ! m_bVisible ) return 0;
			// The child gets its own minimum height plus its share of the spare vertical space.
			int iHeight = m_objChild.getHeight()+iVerticalExtra ;
			int iWidth  = m_objParent.getClientArea().width     ;
			// The child spans the full client width from x = 0. A size change fires the child's
			// controlResized, which lays out and centres its own contents.
			m_objControl.setBounds(0,iVerticalLocation,iWidth,iHeight);
			return iHeight + VERTICALSPACE;
		    }

		/**
			*  destroy this component.
			*/
		void remove(){
			// The child's contents are disposed before its composite.
			m_objChild.unload() ;
			m_objControl.dispose();
		   }

		/**
			*  return if this control can grow vertically
			*/
		boolean getGrowable(){ return m_bVisible; }
	   }
}
