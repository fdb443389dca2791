// Replacement for the linj album library's AlbumViewPager: a ViewPager of photo files, one
// MatrixImageView per page, that can delete the photo on show.
package com.linj.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

public class AlbumViewPager extends ViewPager {

    private MatrixImageView.OnSingleTapListener mOnSingleTapListener;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Passed to every page, so a tap on the photo reaches listener. */
    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    /**
     * Deletes the file of the page on show and drops the page. Returns the new "position/count"
     * text ("0/0" when no page is left), or null when there is nothing to delete.
     */
    public String deleteCurrentPath() {
        if (!(getAdapter() instanceof ViewPagerAdapter) || getAdapter().getCount() == 0) {
            return null;
        }
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        int position = getCurrentItem();
        new File(adapter.mPaths.remove(position)).delete();
        adapter.notifyDataSetChanged();
        int count = adapter.getCount();
        if (count == 0) {
            return "0/0";
        }
        position = Math.min(position, count - 1);
        setCurrentItem(position, false);
        return (position + 1) + "/" + count;
    }

    public class ViewPagerAdapter extends PagerAdapter {

        private final List<String> mPaths;

        public ViewPagerAdapter(List<String> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView image = new MatrixImageView(getContext());
            image.setImageBitmap(decode(mPaths.get(position)));
            image.setOnSingleTapListener(mOnSingleTapListener);
            container.addView(image, new LayoutParams());
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt after a deletion. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /** Decodes path scaled down to about the screen size. */
        private Bitmap decode(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
