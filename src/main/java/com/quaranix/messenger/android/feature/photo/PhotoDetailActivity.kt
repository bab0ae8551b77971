/*
 * Shows the images passed in the intent in a horizontal pager, titled with the current position
 * out of the total, and offers a share action for the image on screen. The list and start position
 * are read lazily from intent extras and copied into the pager adapter in onCreate. Sharing
 * indexes the same list again, so both stay in the same order. Sharing goes through the view
 * model's image loader and scope.
 */
package com.quaranix.messenger.android.feature.photo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.image.listeners.ImageListener
import app.image.listeners.ImagePagerAdapter
import app.image.listeners.PhotoDetailBindingFunction
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import com.quaranix.winside.engage.android.R
import app.di2.ComponentHolderH
import kotlinx.coroutines.launch
import app.binding.delegates.activityViewBinding
import app.attachments.AttachmentOpener
import app.base.BaseActivity

class PhotoDetailActivity : BaseActivity(R.layout.activity_photo_detail, 3), ImageListener {


    private var photoTracker: AttachmentOpener? = null

    /**
     * An absent extra gives an empty list, which leaves the pager empty and makes the share action
     * do nothing.
     */
    val photoList: ArrayList<ImageSource> by lazy {
        intent.getParcelableArrayListExtra<ImageSource>(PhotoDetailExtras.PHOTO_LIST_KEY) ?: arrayListOf()
    }

    val initialPosition: Int by lazy {
        intent.getIntExtra(PhotoDetailExtras.PHOTO_INITIAL_POSITION_KEY, 0)
    }

    private var photoNavigator: ComponentHolderH? = null


    private val viewModel: PhotoDetailsViewModel by viewModels()
    private val binding by activityViewBinding(PhotoDetailBindingFunction)

    private val pagerAdapter by lazy { ImagePagerAdapter(this) }

    /**
     * position is one-based. With three photos and page index 1 the title becomes "2/3"; with one
     * photo the title is left unchanged.
     */
    fun updateTitle(position: Int) {
        if (photoList.size > 1) {
            supportActionBar?.title = "$position/${photoList.size}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (photoList.isEmpty()) {
            // This observer is registered only when no photos were passed, so shareErrorMessage is
            // toasted only on an empty screen.
            viewModel.shareErrorMessage.observe(this, Observer {
                Toast.makeText(
                    this@PhotoDetailActivity,
                    it,
                    Toast.LENGTH_SHORT
                )
                    .show()
            })
        }

        viewModel.imageAdapterData.observe(
            this,
            Observer {
                pagerAdapter.titleSuffix = it?.titleSuffix
            }
        )

        with(binding.photoDetailToolbar) {
            setNavigationIcon(R.drawable.ic_arrow_back_white)
            setNavigationOnClickListener {
                finish()
            }
            // Alpha 127 out of 255 makes the toolbar background roughly half-transparent black
            // over the image.
            background = ColorDrawable(Color.BLACK).apply { alpha = 127 }
            popupTheme = R.style.AppTheme_PopupOverlay
            setSupportActionBar(this)
        }

        supportActionBar?.show()

        with(binding.photoDetailViewPager) {
            adapter = pagerAdapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateTitle(position + 1)
                }
            })
        }
        // The adapter is filled after it is attached and then notified, since changing imageList
        // alone does not refresh the pager. The current item is set only afterwards so the
        // position exists.
        pagerAdapter.imageList.addAll(photoList)
        pagerAdapter.notifyDataSetChanged()

        binding.photoDetailViewPager.setCurrentItem(initialPosition)
        // The starting title is set directly, with the same one-based offset the page callback
        // uses.
        updateTitle(initialPosition + 1)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.photo_details_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.photoDetailsMenuShare -> {
                val currentItem = binding.photoDetailViewPager.currentItem
                // Guards against an empty list or a pager position outside photoList.
                if (currentItem in photoList.indices) {
                    val selectedItem: ImageSource =
                        photoList[currentItem]
                    when (selectedItem.isLoaded) {
                        true -> {
                            viewModel.launch { viewModel.imageLoader.shareImage(selectedItem) }
                        }
                        false -> {
                            // Earlier observers from this activity are removed first, so repeated
                            // taps on an unloaded image don't stack observers and toast a value
                            // more than once.
                            viewModel.stillLoadingMessage.removeObservers(this)
                            viewModel.stillLoadingMessage.observe(this, Observer {
                                Toast.makeText(
                                    this@PhotoDetailActivity,
                                    it,
                                    Toast.LENGTH_SHORT
                                ).show()
                            })
                        }
                    }
                }


                // The share item is reported as handled even when no image was shared.
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }


}
