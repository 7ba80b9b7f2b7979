package com.epson.pos.SetupPOS;

import com.epson.pos.SetupPOS.util.Log;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/*
 * This class listens to changes in the main shell and ensures a minimum width of both sashform children
 * by changing the weight of the columns. 
 */
class MainFrameEditCompositeResizeListener extends ControlAdapter {

	private final MainFrame mainFrame;
	private final int editMinWidth;
	private final int treeMinWidth;


	MainFrameEditCompositeResizeListener(MainFrame mainFrame, int editMinWidth, int treeMinWidth) {
		this.mainFrame = mainFrame;
		this.editMinWidth = editMinWidth;
		this.treeMinWidth = treeMinWidth;
	}

	/**
	 * Check whether the controls fulfill a minimum requirement and change the proportion of the
	 * window width sharing if necessary.
	 * 
	 * @param e ControlEvent
	 */
	public void controlResized(ControlEvent e) {
		int iCurrEditMinWidth;
		int iWindowCurrentWidth;
		int iEditCurrentWidth;
		int iTreeCurrentWidth;
		int[] aiWeights;

		// Nothing to balance while the tree is empty, so the weights are left as they are.
		if (mainFrame.m_objUposEntryTree.getTree().getItemCount() == 0) {
			return;
		}

		iCurrEditMinWidth = editMinWidth;

		iWindowCurrentWidth = mainFrame.m_objShell.getSize().x;
		aiWeights = mainFrame.m_objSashForm.getWeights();

		// Widths assume weights that sum to 1000, and the +1 makes up for integer truncation.
		// Example: an 800 px shell at weight 300 gives 241.
		iEditCurrentWidth = iWindowCurrentWidth * aiWeights[1] / 1000 + 1;
		iTreeCurrentWidth = iWindowCurrentWidth * aiWeights[0] / 1000 + 1;

		// The edit minimum wins: the tree minimum is only enforced when the edit side is already
		// wide enough.
		if (iEditCurrentWidth < iCurrEditMinWidth) {
			if (iWindowCurrentWidth > 0) {
				// Example: a minimum of 250 in an 800 px shell gives 312, leaving 688 for the
				// tree.
				aiWeights[1] = (1000 * iCurrEditMinWidth / iWindowCurrentWidth);

				aiWeights[0] = (1000 - aiWeights[1]);
			}
			try {
				mainFrame.m_objSashForm.setWeights(aiWeights);
			} catch (Throwable th) {
				Log.err(th.getMessage());
			}
		} else if (iTreeCurrentWidth < treeMinWidth) {
			if (iWindowCurrentWidth > 0) {
				aiWeights[0] = (1000 * treeMinWidth / iWindowCurrentWidth);

				aiWeights[1] = (1000 - aiWeights[0]);
			}
			try {
				mainFrame.m_objSashForm.setWeights(aiWeights);
			} catch (Throwable th) {
				Log.out(th.getMessage());
			}
		}
		mainFrame.m_objSashForm.layout();
	}
}
