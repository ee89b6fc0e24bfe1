/*
 * Reads a whole text file into memory, lays it out one screen page at a time, and draws the
 * current page with a file-name header and a percent footer. openbook must run before paging or
 * drawing. loadPage fills mLines and mPageEnd for one page. nextPage and prePage move through
 * mPageBegins, the start offsets of the pages reached so far; the list grows only when a page is
 * reached going forward for the first time.
 */
package com.jalbero.mobileplatform.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbero.mobileplatform.filebrowser.EncodeUntil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本书页：读入文本文件，按屏幕大小分页，把当前页画到画布上
 */
public class BookPageFactory {
	private String mContent = "";// 文件全文
	private List<Integer> mPageBegins = new ArrayList<Integer>();// 已翻到过的各页在全文中的起始位置
	private int mPageIndex = 0;// 当前页序号
	private int mPageEnd = 0;// 当前页之后的位置
	private List<String> mLines = new ArrayList<String>();// 当前页的各行

	private int mWidth;
	private int mHeight;
	private int mMargin;// 四周留白
	private int mFontSize;// 正文字号
	private int mInfoFontSize;// 页头、页脚字号
	private int mLineHeight;// 行高
	private int mBodyTop;// 正文区顶部
	private int mLineCount;// 每页行数
	private float mVisibleWidth;// 每行可用宽度
	private Paint mPaint;
	private Paint mInfoPaint;
	private Bitmap mBookBg = null;
	private String mFileName = "";
	private boolean mIsFirstPage = false;
	private boolean mIsLastPage = false;

	public BookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
		mMargin = w / 24;
		mFontSize = w / 20;
		mInfoFontSize = mFontSize * 2 / 3;
		mLineHeight = mFontSize * 4 / 3;

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(mFontSize);
		mPaint.setColor(Color.BLACK);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setTextSize(mInfoFontSize);
		mInfoPaint.setColor(Color.DKGRAY);

		mVisibleWidth = mWidth - mMargin * 2;
		// 页头（文件名）和页脚（进度）各占一行，其余为正文
		mBodyTop = mMargin + mInfoFontSize * 2;
		int bodyHeight = mHeight - mBodyTop - mMargin - mInfoFontSize * 2;
		// Example: w=720 and h=1280 give margin 30, font 36, info font 24, line height 48, body
		// top 78, body height 1124 and 23 lines per page. The max keeps at least one line on tiny
		// screens.
		mLineCount = Math.max(1, bodyHeight / mLineHeight);
	}

	/**
	 * 打开文本文件，编码按文件开头判断（UTF-8 或 GBK），从第一页开始
	 */
	public void openbook(String strFilePath) throws IOException {
		String code = EncodeUntil.getEncode(strFilePath, false);
		StringBuilder sb = new StringBuilder();
		Reader reader = new InputStreamReader(new FileInputStream(strFilePath), code);
		try {
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} finally {
			reader.close();
		}
		// CRLF is replaced before lone CR, so a Windows line break becomes one newline, not two.
		// loadPage then splits paragraphs only on '\n'.
		mContent = sb.toString().replace("\r\n", "\n").replace('\r', '\n');
		mPageBegins.clear();
		mPageBegins.add(0);
		mPageIndex = 0;
		loadPage(0);
	}

	/**
	 * 从 begin 起排出一页的各行
	 */
	private void loadPage(int begin) {
		mLines.clear();
		int length = mContent.length();
		int pos = begin;
		while (mLines.size() < mLineCount && pos < length) {
			// Each pass adds one line: an empty string for an empty paragraph, otherwise as many
			// characters as breakText fits in the visible width. The rest of a long paragraph
			// continues on the next pass.
			int paraEnd = mContent.indexOf('\n', pos);
			if (paraEnd < 0) {
				paraEnd = length;
			}
			if (pos == paraEnd) {
				// 空行
				mLines.add("");
			} else {
				int n = mPaint.breakText(mContent.substring(pos, paraEnd), true, mVisibleWidth, null);
				// 宽度放不下一个字时也至少放一个字
				if (n <= 0) {
					n = 1;
				}
				mLines.add(mContent.substring(pos, pos + n));
				pos += n;
			}
			// 段落排完，跳过换行符
			if (pos == paraEnd && paraEnd < length) {
				// The newline is skipped only once the paragraph is fully placed, so wrapped lines
				// continue within the same paragraph.
				pos++;
			}
		}
		mPageEnd = pos;
	}

	/**
	 * 翻到上一页；已在第一页时不动，isfirstPage() 为 true
	 */
	public void prePage() throws IOException {
		if (mPageIndex == 0) {
			mIsFirstPage = true;
			return;
		}
		mIsFirstPage = false;
		mPageIndex--;
		loadPage(mPageBegins.get(mPageIndex));
	}

	/**
	 * 翻到下一页；已在最后一页时不动，islastPage() 为 true
	 */
	public void nextPage() throws IOException {
		// mPageEnd is where the following page would start. At the end of the text, or for an
		// empty file, nothing moves and the flag is set.
		if (mPageEnd >= mContent.length()) {
			mIsLastPage = true;
			return;
		}
		mIsLastPage = false;
		mPageIndex++;
		if (mPageIndex == mPageBegins.size()) {
			// A first visit records the page's start as the previous page's end. Later visits
			// reuse the stored offset, so going back and forward hits the same page breaks.
			mPageBegins.add(mPageEnd);
		}
		loadPage(mPageBegins.get(mPageIndex));
	}

	/**
	 * 把当前页（背景、页头文件名、正文、页脚进度）画到画布上
	 */
	public void onDraw(Canvas c) {
		if (mBookBg == null) {
			c.drawColor(Color.WHITE);
		} else {
			c.drawBitmap(mBookBg, null, new Rect(0, 0, mWidth, mHeight), null);
		}
		// 页头：文件名，过长时截断
		int n = mInfoPaint.breakText(mFileName, true, mVisibleWidth, null);
		c.drawText(mFileName.substring(0, n), mMargin, mMargin + mInfoFontSize, mInfoPaint);
		// 正文
		for (int i = 0; i < mLines.size(); i++) {
			c.drawText(mLines.get(i), mMargin, mBodyTop + i * mLineHeight + mFontSize, mPaint);
		}
		// 页脚：已读到的百分比
		int length = mContent.length();
		// Progress is measured at the end of the current page, and an empty file shows 100.
		// Example: end 2500 of 10000 characters shows 25.0%.
		float fPercent = length == 0 ? 100 : (float) (mPageEnd * 1.0 / length * 100);
		String strPercent = new DecimalFormat("#0.0").format(fPercent) + "%";
		float percentWidth = mInfoPaint.measureText(strPercent);
		c.drawText(strPercent, mWidth - mMargin - percentWidth, mHeight - mMargin, mInfoPaint);
	}

	public void setBgBitmap(Bitmap BG) {
		mBookBg = BG;
	}

	/**
	 * 页头显示的文件名
	 */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public boolean isfirstPage() {
		return mIsFirstPage;
	}

	public boolean islastPage() {
		return mIsLastPage;
	}
}
