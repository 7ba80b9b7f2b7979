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
 * This class is manage layout of UIObject.<br><br>
 * 
 * If you want to manage layout of composite, Please make and create instance of LayoutManager.<br>
 * You add UIObject and default label name to instance of LayoutManager.<br>
 * When you resize screen, LayoutManager is called<br>
 * 
 */
public class LayoutManager implements ControlListener
{
    /**
     * Pixel gap between label and control, and below each row. Every row height includes one gap,
     * and totals subtract the last.
     */
    private static final int HORIZONTALSPACE = 5;
    private static final int VERTICALSPACE = 5;

    /**
     * Static: measured from the first check box added to any manager, then shared by all. It is
     * measured before setText, so it uses whatever text the button had then.
     */
    private static int m_iCheckboxWidth = 0;

    protected Composite m_objParent;
    protected ArrayList m_objElementList = new ArrayList(); // array of layoutElement
    protected Rectangle m_objSize = new Rectangle(0, 0, 0, 0);

    /**
     * Constructor
     * @param parent Composte object
     */
    public LayoutManager(Composite parent)
    {
        m_objParent = parent;
        // Add LayoutManager to Listen of ControlResize.
        m_objParent.addControlListener(this);

        // Retation of left top rectangle of Minimul Size of parent
        m_objSize = m_objParent.getClientArea();
        // x and y keep the client origin, while width and height become the trim. For example,
        // bounds 200x100 with client 196x96 give 4x4. Trim converts content size to composite
        // size, and the origin offsets positions.
        m_objSize.width  = m_objParent.getBounds().width  - m_objSize.width;
        m_objSize.height = m_objParent.getBounds().height - m_objSize.height;
    }

    /**
     * Add UIObject & DataLabel to Layoutmanager. You must draw a object before add control.<br>
     * When you resize screen, The UIObject is expanded vertical a screen and The Label is located center.<br>
     * 
     * @param control is UIObject
     * @param label data & location of label.
     * @param toolTip data of tooltip
     */
    public void add(Control control, DataLabel label, DataToolTip toolTip)
    {
        // A DataLabel location of 0, or no DataLabel, puts the label on the left.
        add(control, (label == null ? null:label.getValue()),
                    (label == null ? true:(label.getLocation() ==  0)),
                    (toolTip == null ? null:toolTip.getValue()));
    }

    /**
     * Add UIObject & info string of Label to Layoutmanager. You must draw a object before add control.<br>
     * When you resize screen, The UIObject is expanded vertical a screen and The Label is located center.<br>
     * 
     * @param control is UIObject
     * @param label text of label
     * @param bLeftLabel is Location of label
     * @param toolTip text of tooltip
     */
    public void add(Control control, String label,boolean bLeftLabel, String toolTip)
    {
        if (control.isDisposed())
        {
            Log.fatal("adding disposed object");
            return;
        }
        // Re-adding a control replaces its entry and disposes its old label, so each control
        // appears once.
        detach(control);

        // Every Button takes this path. Its text goes on the button itself, with no separate
        // Label.
        if (control instanceof Button)
        {
            m_objElementList.add(new LayoutCheckBox((org.eclipse.swt.widgets.Button)control, label, bLeftLabel, toolTip));
        }
        else
        {
            m_objElementList.add(new LayoutElement(control, label, bLeftLabel, toolTip));

        }
    }

    /**
     * Add LayoutManager to Layoutmanager. You must draw a object before add control.<br>
     * When you resize screen, The UIObject is expanded vertical a screen and The Label is located center.<br>
     * 
     * @param control is other LayoutManager
     */
    public void add(LayoutManager control)
    {
        if (control.m_objParent.isDisposed())
        {
            Log.fatal("adding disposed object");
            return;
        }
        // Nested managers are keyed by their Composite, the same object LayoutManagerElement uses
        // as its control.
        detach(control.m_objParent);
        m_objElementList.add(new LayoutManagerElement(control));
    }

    /**
     * Do nohing
     * @param e event of ControlListner
     */
    public void controlMoved(ControlEvent e)
    {
    }

    /**
     * When you resize screen, Layoutmanager will expand UIObjects.<br>
     * @param e event of ControlListner
     */
    public void controlResized(ControlEvent e)
    {
        // Retation of left top rectangle of Minimul Size of parent
        m_objSize = m_objParent.getClientArea();
        m_objSize.width  = m_objParent.getBounds().width  - m_objSize.width;
        m_objSize.height = m_objParent.getBounds().height - m_objSize.height;

        // Relayout is called when resize the screen.
        layout();
    }

    /**
     * Retriever item of LayoutElement by UIObject
     */
    protected LayoutElement getElement(Control control)
    {
        for (int i = 0; i < m_objElementList.size(); i++)
        {
            LayoutElement element = (LayoutElement)m_objElementList.get(i);
            if (element.isElement(control))
            {
                return element;
            }
        }
        return null;
    }

    /**
     * Retriever height of Composite. The height is canculated size of element.
     * @return Height
     */
    public int getHeight()
    {
        int height = 0;
        // The height is the sum of the element heights.
        for (int i = 0; i < m_objElementList.size(); i++)
        {
            height += ((LayoutElement)m_objElementList.get(i)).getHeight();
        }

        // shrink Vertical Space distance.
        if (height > 0)
        {
            // For example, rows of 20 and 25 give (20+5)+(25+5)-5 = 50, before trim is added.
            height -= VERTICALSPACE;
        }

        // adjust difference of size of Client and real Composite.
        return height + m_objSize.height;
    }

    /**
     * Retriever Parent Composite.
     * @return Composite of parent
     */
    public Composite getParent()
    {
        return m_objParent;
    }

    /**
     * Retriever width of Composite. The width is canculated size of element.
     * @return Width
     */
    public int getWidth()
    {
        int leftWidth  = 0;
        int rightWidth = 0;
        int totalWidth = 0;

        // The width is the widest element or the widest left and right columns.
        for (int i = 0; i < m_objElementList.size(); i++)
        {
            LayoutElement element = (LayoutElement)m_objElementList.get(i);
            leftWidth  = Math.max(leftWidth , element.getLeftWidth());
            rightWidth = Math.max(rightWidth, element.getRightWidth());
            totalWidth = Math.max(totalWidth, element.getTotalWidth());
        }

        // adjust difference of size of Client and real Composite.
        return Math.max(totalWidth, leftWidth + rightWidth + HORIZONTALSPACE) + m_objSize.width;
    }

    /**
     * Update location of elements. The location is changed by elements on resizing composite.
     */
    public void layout()
    {
        if (m_objElementList.isEmpty())
        {
            return; // do nothing
        }

        Rectangle client = m_objParent.getClientArea();

        int leftWidth  = 0;
        int rightWidth = 0;
        int totalWidth = 0;

        int totalHeight = 0;

        int growHeight = 0;

        for (int i = 0; i < m_objElementList.size(); i++)
        {
            LayoutElement element = (LayoutElement)m_objElementList.get(i);

            // adjust diff of width of label and control
            leftWidth  = Math.max(leftWidth , element.getLeftWidth());
            rightWidth = Math.max(rightWidth, element.getRightWidth());

            // Retriever Size of Composite
            totalWidth = Math.max(totalWidth, element.getTotalWidth());

            // Retriever Size of Composite
            totalHeight += element.getHeight();

            // Retriever element of growable Height
            if (element.getGrowable())
            {
                ++growHeight;
            }
        }

        // Remove the vertical space after the last element.
        totalHeight -= VERTICALSPACE;

        // Center the contents horizontally if they fit in the parent Composite
        totalWidth  = Math.max(totalWidth, leftWidth + rightWidth + HORIZONTALSPACE);
        // left is the column boundary: labels end there, and controls start HORIZONTALSPACE after
        // it. For example, client 400 with total 165 and leftWidth 60 gives 60+(400-165)/2 = 177.
        int left = (client.width < totalWidth) ?
                leftWidth :  // if over parent Composite Size set default left size
                leftWidth + (client.width - totalWidth) / 2;

        // resolve height of contents.
        int top;
        int growSize = 0;
        if (growHeight == 0) {
            // No growable element: the top margin is a third of the free space
            top  = ((client.height < totalHeight) ?
                    0 :  // over of parent Composite Size -> Set 0
                    (client.height - totalHeight) / 3);  // adjust parent Composite Size.
        } else {
            // The free space is shared among the growable elements.
            top  = 0;
            // Integer division drops the remainder. For example, 100 free pixels over 3 growable
            // rows give each row 33.
            growSize = ((client.height < totalHeight) ?
                    0 :  // don't adjust because of over of parent Composite Size
                    (client.height - totalHeight) / growHeight);
        }

        // Adjust difference of Minimul Size of Composte & Real Size of Composite.
        top  += m_objSize.y;
        left += m_objSize.x;

        // Relocation elements
        for (int i = 0; i < m_objElementList.size(); i++)
        {
            // all grow height is same value.
            top += ((LayoutElement)m_objElementList.get(i)).locate(left, top, growSize);
        }
    }

    /**
     * Remove of UIObject in array
     * @param control is UIObject
     */
    public void remove(Control control)
    {
        LayoutElement element = getElement(control);
        if (element == null)
        {
            return;
        }
        // Disposes the control and its label. detach disposes only the label.
        element.remove();
        m_objElementList.remove(element);
    }

    /**
     * Drop the element of UIObject from array, keeping the UIObject itself
     * @param control is UIObject
     */
    private void detach(Control control)
    {
        LayoutElement element = getElement(control);
        if (element == null)
        {
            return;
        }
        if (element.m_objLabel != null)
        {
            element.m_objLabel.dispose();
        }
        m_objElementList.remove(element);
    }

    /**
     * Set enable or disable of UIObject
     * @param control is UIObject
     * @param bEnabled enabled flag 
     */
    public void setEnabled(Control control, boolean bEnabled)
    {
        LayoutElement element = getElement(control);
        if (element != null)
        {
            element.setEnabled(bEnabled);
        }
    }

    /**
     * Set visible or invisble of UIObject
     * @param control is UIObject
     * @param bVisible visible flag 
     */
    public void setVisible(Control control, boolean bVisible)
    {
        LayoutElement element = getElement(control);
        if (element != null)
        {
            element.setVisible(bVisible);
        }
    }

    /**
     * Return visible or invisble of UIObject
     * @param control is UIObject
     * @return visible flag(true or false)
     */
    public boolean isVisiable(Control control)
    {
        boolean returnValue = false;
        LayoutElement element = getElement(control);
        if (element != null)
        {
            returnValue = element.getVisible();
        }
        return returnValue;
    }

    /**
     * delete Layout Manager. All Data is Inited. When change Page, This must call.
     */
    public void unload()
    {
        while (m_objElementList.size() > 0)
        {
            // Disposes every control. Nested managers unload their own elements first.
            LayoutElement element = ((LayoutElement)m_objElementList.get(0));
            element.remove();
            m_objElementList.remove(element);
        }
    }

    class LayoutElement
    {
        protected Control m_objControl = null;
        protected org.eclipse.swt.widgets.Label m_objLabel = null;
        protected boolean m_bLeftLabel = true;
        protected boolean m_bVisible   = true;
        protected boolean m_bEnabled   = true;

        protected LayoutElement()
        {
        }

        LayoutElement(Control control, String label, boolean bLeftLabel, String toolTip)
        {
            m_objControl = control;
            m_bLeftLabel = bLeftLabel;

            // Labels on the left are right-aligned so their text ends next to the control.
            m_objLabel = new org.eclipse.swt.widgets.Label(m_objParent, 0x500 | (m_bLeftLabel ? SWT.RIGHT:SWT.LEFT));
            if (label != null)
            {
                m_objLabel.setText(label);
                m_objLabel.setSize(-1, m_objControl.getSize().y);  // set default height is size of control.
            }

            if (toolTip != null)
            {
                m_objControl.setToolTipText(toolTip);
                m_objLabel.setToolTipText(toolTip);
            }
            // The label follows the control's visibility, but m_bVisible starts true regardless.
            m_objLabel.setVisible(m_objControl.getVisible());
            m_objLabel.setSize(m_objLabel.computeSize(-1, -1));
            m_objControl.setSize(m_objControl.computeSize(-1, -1));
        }

        int getTotalWidth()
        {
            return (m_bVisible ? m_objLabel.getBounds().width + m_objControl.getBounds().width + HORIZONTALSPACE : 0);
        }

        int getLeftWidth()
        {
            int width = 0;
            if (m_bVisible)
            {
                if (m_bLeftLabel)
                {
                    width = m_objLabel.getBounds().width;
                }
                else
                {
                    width = m_objControl.getBounds().width;
                }
            }
            return width;
        }

        int getRightWidth()
        {
            int width = 0;
            if (m_bVisible)
            {
                if (m_bLeftLabel)
                {
                    width = m_objControl.getBounds().width;
                }
                else
                {
                    width = m_objLabel.getBounds().width;
                }
            }
            return width;
        }
        
        // default no grow. when you set to grow, true
        boolean getGrowable()
        {
            return false;
        }

        int getHeight()
        {
            return (m_bVisible ? m_objControl.getBounds().height + VERTICALSPACE : 0);
        }

        int locate(int left, int top, int growHeight)
        {
            if (m_bVisible == false)
            {
                return 0;
            }
            // vertical offset that centers the label on the control
            int add = (m_objControl.getSize().y - m_objLabel.getSize().y + 1) / 2;

            // Tall controls put the label near the top. For example, with a 40-pixel control and
            // 15-pixel label, 13 exceeds 7, so the offset becomes 1.
            if (add > m_objLabel.getSize().y / 2)
                add = 1;

            Point labelPoint = new Point(0,    top);
            Point controlPoint = new Point(left + HORIZONTALSPACE, top);

            if (m_bLeftLabel)
            {
                labelPoint.x  = left - m_objLabel.getSize().x;
                labelPoint.y += add;
                m_objLabel.setLocation(labelPoint);
                m_objControl.setLocation(controlPoint);
            }
            else
            {
                // With the label on the right, the control ends at the boundary and the label is
                // placed after the gap.
                labelPoint.x  = left - m_objControl.getBounds().width;
                controlPoint.y += add;
                m_objControl.setLocation(labelPoint);
                m_objLabel.setLocation(controlPoint);
            }
            // growHeight is ignored; plain rows never stretch.
            return m_objControl.getBounds().height + VERTICALSPACE;
        }

        boolean isElement(Control control)
        {
            return (m_objControl == control);
        }

        boolean getVisible()
        {
            return m_bVisible;
        }

        void setEnabled(boolean bEnabled)
        {
            // Applies only on change. The label may be null for check boxes.
            if (m_bEnabled != bEnabled)
            {
                m_bEnabled = bEnabled;
                m_objControl.setEnabled(m_bEnabled);
                if (m_objLabel != null)
                {
                    m_objLabel.setEnabled(m_bEnabled);
                }
            }
        }

        void setVisible(boolean bVisible)
        {
            if (m_bVisible != bVisible)
            {
                m_bVisible = bVisible;
                m_objControl.setVisible(m_bVisible);
                if (m_objLabel != null)
                {
                    m_objLabel.setVisible(m_bVisible);
                }
                // Hidden controls are parked at 0,0. The change relays out the whole manager.
                if (m_bVisible == false)
                {
                    m_objControl.setLocation(0, 0);
                    if (m_objLabel != null)
                    {
                        m_objLabel.setLocation(0, 0);
                    }
                }
                LayoutManager.this.layout();
            }
        }

        void remove()
        {
            if (m_objLabel != null)
            {
                m_objLabel.dispose();
            }
            m_objControl.dispose();
        }
    }

    class LayoutCheckBox extends LayoutElement
    {
        LayoutCheckBox(Button control, String label, boolean bLeftLabel, String toolTip)
        {
            m_objControl = control;
            // No separate Label. Every m_objLabel use must allow null.
            m_objLabel   = null;
            m_bLeftLabel = bLeftLabel;
            if (m_iCheckboxWidth == 0)
            {
                m_iCheckboxWidth = ((Button)m_objControl).computeSize(-1, -1).x;
            }

            if (label != null)
            {
                control.setText(label);
            }

            if (toolTip != null)
            {
                control.setToolTipText(toolTip);
            }
            m_objControl.setSize(m_objControl.computeSize(-1, -1));
        }

        @Override
        int getTotalWidth()
        {
            return (m_bVisible ? m_objControl.getSize().x : 0);
        }

        @Override
        int getLeftWidth()
        {
            int width = 0;
            if (m_bVisible)
            {
                if (m_bLeftLabel)
                {
                    // The text part is the whole button minus the box and gap.
                    width = m_objControl.getSize().x - m_iCheckboxWidth - HORIZONTALSPACE;
                }
                else
                {
                    width = m_iCheckboxWidth;
                }
            }
            return width;
        }

        @Override
        int getRightWidth()
        {
            int width = 0;
            if (m_bVisible)
            {
                if (m_bLeftLabel)
                {
                    width = m_iCheckboxWidth;
                }
                else
                {
                    width = m_objControl.getSize().x - m_iCheckboxWidth - HORIZONTALSPACE;
                }
            }
            return width;
        }

        @Override
        int getHeight()
        {
            return (m_bVisible ? m_objControl.getSize().y + VERTICALSPACE : 0);
        }

        @Override
        int locate(int left, int top, int growHeight)
        {
            if (m_bVisible == false)
            {
                return 0;
            }
            // Positioned so that its left-column part ends at the column boundary.
            m_objControl.setLocation(left - getLeftWidth(), top);
            return m_objControl.getSize().y + VERTICALSPACE;
        }
    }

    class LayoutManagerElement extends LayoutElement
    {
        protected LayoutManager m_objChild = null;

        LayoutManagerElement(LayoutManager control)
        {
            m_objChild = control;
            m_objControl = m_objChild.m_objParent;
        }

        /**
         * Zero column widths keep nested managers out of the column alignment. Only their total
         * width counts.
         */
        @Override
        int getLeftWidth()
        {
            return 0;
        }

        @Override
        int getRightWidth()
        {
            return 0;
        }

        @Override
        int getTotalWidth()
        {
            return (m_bVisible ? m_objChild.getWidth() : 0);
        }

        // grows while visible
        @Override
        boolean getGrowable()
        {
            // Visible nested managers share the free height in layout().
            return m_bVisible;
        }

        @Override
        int getHeight()
        {
            return (m_bVisible ? m_objChild.getHeight() + VERTICALSPACE : 0);
        }

        @Override
        int locate(int left, int top, int growHeight)
        {
            if (m_bVisible == false)
            {
                return 0;
            }
            // Grows by this row's share of the free height.
            int height = m_objChild.getHeight() + growHeight;
            int width  = m_objParent.getClientArea().width;

            // Spans the full client width of the outer composite from x = 0, ignoring left.
            m_objControl.setBounds(0, top, width, height); // set top position
            return height + VERTICALSPACE;
        }

        @Override
        void remove()
        {
            // The child's elements are disposed before its Composite.
            m_objChild.unload();
            m_objControl.dispose();
        }
    }
}
