/*
 * Tests accessibility nodes, wrapped as NodeInfo2, against a label and a path value. The factory
 * methods pick a subclass: exact text equality, a full regular-expression match, or containment of
 * the node's visible bounds in a box parsed from the path. Each subclass first tries
 * matchesAttribute, so a label naming one of the special JsonNodeParser keys can match on index,
 * depth, window id or node text before the subclass's own test runs.
 */
package app.util;

import android.graphics.Rect;

import java.util.regex.Pattern;

public class NodeCondition extends ResourceTask
{

	public NodeCondition(String label, String path)
	{
		super();
		this.label = label;
		this.path = path;
	}
	
	public static NodeCondition boundsOf(int screenWidth, int screenHeight, String label, String path)
	{
		return new BoundsCondition(screenWidth, screenHeight, label, path);
	}
	
	public static NodeCondition exact( String label,  String path)
	{
		return new ExactCondition(label, path);
	}
	
	public static NodeCondition regex( String label,  String path)
	{
		return new RegexCondition(label, path);
	}

	/**
	 * The base condition matches nothing; only the subclasses give a real test.
	 */
	@Override
	public boolean execute(NodeInfo2 nodeInfo)
	{
		return false;
	}
	
	/**
	 * Picks a NodeInfo2 field by label, turns it into a string and compares it exactly with path;
	 * a label that is none of the special keys returns false. Example: label keyTrail with depth 3
	 * matches path "3" but not "03".
	 */
	public boolean matchesAttribute(NodeInfo2 param)
	{
		int value=0;
		String valueText=null;
		if (JsonNodeParser.keyColor.equals(this.label))
		{
			value=param.index;
			valueText=Integer.toString(value);
		}
		else if (JsonNodeParser.keyTarget.equals(this.label))
		{
			valueText=JsonNodeParser.nodeToText(param.windowId, param.index, param.depth, param.node, null);
		}
		else if (JsonNodeParser.keyTrail.equals(this.label))
		{
			value=param.depth;
			valueText=Integer.toString(value);
		}
		else if (JsonNodeParser.keyAlpha.equals(this.label))
		{
			value=param.windowId;
			valueText=Integer.toString(value);
		}
		else
		{
			return false;
		}
		return valueText.equals(this.path);
	}
	
	@Override
	public String toString()
	{
		return com.welririx.easyclick.StringDecryptor.decrypt("")+this.path+"'"+com.welririx.easyclick.StringDecryptor.decrypt("")+this.label+"'}";
	}


	public static class RegexCondition extends NodeCondition
	{

		public RegexCondition(String label, String path)
		{
			super(label, path);
		}

		@Override
		public boolean execute(NodeInfo2 param)
		{
			if (param==null) return false;
			if (matchesAttribute(param)) return true;
			// Pattern.matches needs the whole text to match; a malformed pattern or a null text
			// throws and is reported as no match.
			String currentText = NodeUtils.getText(param.node, this.label);
			try
			{
				return Pattern.matches(this.path, currentText);
			}
			catch(Exception e)
			{
				return false;
			}
		}
		
	}
	

	public static class BoundsCondition extends NodeCondition
	{
		int minLeft=0;
		int minTop=0;
		int maxRight=0;
		int maxBottom=0;
		int screenWidth;
		int screenHeight;

		public BoundsCondition(int screenWidth, int screenHeight, String label, String path)
		{
			super(label, path);
			this.screenWidth=screenWidth;
			this.screenHeight=screenHeight;
			System.out.println(com.welririx.easyclick.StringDecryptor.decrypt("")+path);
			
			// the path holds four bounds: left, top, right, bottom
			if (path != null)
			{
				// With fewer than four parts all bounds stay 0, and any part that is not an
				// integer becomes 0 through parseBound.
				String[] parts = path.split(com.welririx.easyclick.StringDecryptor.decrypt(""));
				if (parts.length>=4)
				{
					minLeft = parseBound(parts[0]);
					minTop = parseBound(parts[1]);
					maxRight = parseBound(parts[2]);
					maxBottom = parseBound(parts[3]);
				}
			}
		}
		

		private int parseBound(String str)
		{
			try
			{
				return Integer.parseInt(str);
			}
			catch(Exception e)
			{
				return 0;
			}
		}

		@Override
		public boolean execute(NodeInfo2 param)
		{
			if (param==null) return false;
			if (matchesAttribute(param)) return true;
			if (param.node==null) return false;
			
			Rect bounds = AccessibilityTreeDumper.getVisibleBounds(param.node, screenWidth, this.screenHeight);

			if (bounds == null) return false;
			// Containment is inclusive. Example: path bounds 0,100,500,600 and visible bounds left
			// 10, top 120, right 400, bottom 590 match.
			if (bounds.left>=minLeft && bounds.right<=maxRight && bounds.top>=minTop && bounds.bottom<=maxBottom) return true;
			return false;
		}
		
	}
	
	
	public static class ExactCondition extends NodeCondition
	{

		public ExactCondition(String label, String path)
		{
			super(label, path);
		}

		@Override
		public boolean execute(NodeInfo2 param)
		{
			if (param==null) return false;
			if (matchesAttribute(param)) return true;
			
			String currentText = NodeUtils.getText(param.node, this.label);
			// A null path never matches, and the comparison is case-sensitive.
			return this.path!=null && this.path.equals(currentText);
		}	
		
	}

}
