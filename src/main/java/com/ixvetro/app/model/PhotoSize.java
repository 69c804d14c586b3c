/*
 * Wraps one Size, an inner description of a photo size with a name, a minimum pixel width and
 * height, a physical width and height, a ratio and a standard-size flag.
 */
package com.ixvetro.app.model;

public class PhotoSize
{
	private Size photosize;

	public Size getPhotosize()
	{
		return photosize;
	}

	public void setPhotosize(Size photosize)
	{
		this.photosize = photosize;
	}

	/**
	 * As a non-static inner class, each Size holds a reference to an enclosing PhotoSize and must
	 * be built with outerInstance.new Size().
	 */
	public class Size
	{
		private String name;// :" " ,
		private int mixpixelwidth;// : 1200 ,
		private int minpixelheight;// : 800 ,
		private int factwidth;// : 12 ,
		private int factheight;// : 8 ,
		private int ratio;// : 300 ,
		/**
		 * Kept as an int rather than a boolean, so values other than 0 and 1 are stored unchanged.
		 */
		private int isnormalsize;// : 1, //是否为标准尺寸 。1标准尺寸 ，0为自定义尺寸（暂时要是关联项目，这里就是传0）

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getMixpixelwidth()
		{
			return mixpixelwidth;
		}

		public void setMixpixelwidth(int mixpixelwidth)
		{
			this.mixpixelwidth = mixpixelwidth;
		}

		public int getMinpixelheight()
		{
			return minpixelheight;
		}

		public void setMinpixelheight(int minpixelheight)
		{
			this.minpixelheight = minpixelheight;
		}

		public int getFactwidth()
		{
			return factwidth;
		}

		public void setFactwidth(int factwidth)
		{
			this.factwidth = factwidth;
		}

		public int getFactheight()
		{
			return factheight;
		}

		public void setFactheight(int factheight)
		{
			this.factheight = factheight;
		}

		public int getRatio()
		{
			return ratio;
		}

		public void setRatio(int ratio)
		{
			this.ratio = ratio;
		}

		public int getIsnormalsize()
		{
			return isnormalsize;
		}

		public void setIsnormalsize(int isnormalsize)
		{
			this.isnormalsize = isnormalsize;
		}

	}
}
