/*
 * Styles noble-rank views in the live room: the noble badge layout and the background of a chat
 * text item. Both public methods choose colors by the same index scheme, where Knight, Glory,
 * Legend, Royal, Temple and Miracle map to slots 0 through 5 of the private color arrays. The
 * arrays are filled through getColor once, when the object is first used. The object keeps no
 * other state, and each call restyles only the views passed in.
 */
package app.live.badge

import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import app.account.NobleLevel
import app.account.findRankByName
import app.chat.item.ChatItem
import app.common.ResourceUtils
import app.common.ResourceUtils.getColor

import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutLiveTextItemViewBinding
import com.hjq.shape.layout.ShapeLinearLayout

import foundation.getApplication

object NobleLevelStyler {
    /**
     * Border colors for the noble layout, in the Knight-to-Miracle slot order. The other arrays
     * share this order, and each needs six entries because every branch indexes them directly.
     */
    private val strokeColors = arrayOf(
        getColor(R.color.color_D0DAED),
        getColor(R.color.color_C9D9FF),
        getColor(R.color.color_FFF2DA),
        getColor(R.color.color_F00861),
        getColor(R.color.color_8D18E0),
        getColor(R.color.color_F9E6C2)
    )
    /**
     * Gradient start colors, paired by slot with gradientEndColors, so Royal at slot 3 runs from
     * color_F00861 to color_8F0037.
     */
    private val gradientStartColors = arrayOf(
        getColor(R.color.color_D0DAED),
        getColor(R.color.color_C9D9FF),
        getColor(R.color.color_FFF2DA),
        getColor(R.color.color_F00861),
        getColor(R.color.color_8D18E0),
        getColor(R.color.color_292538)
    )
    private val gradientEndColors = arrayOf(
        getColor(R.color.color_8B98B4),
        getColor(R.color.color_7695E1),
        getColor(R.color.color_EEB668),
        getColor(R.color.color_8F0037),
        getColor(R.color.color_42017F),
        getColor(R.color.color_12101A)
    )

    /**
     * Restyles the noble badge inside view for the given level: border, gradient fill, icon and
     * title text. Each of the six handled levels uses the same slot in every array, so Royal takes
     * slot 3 and gets text color color_FFE0E9. Any other level leaves the views exactly as they
     * were.
     */
    fun applyNobleLevel(view: ViewGroup, level: NobleLevel) {
        // findViewById returns null when the id is absent. The non-null assertions therefore make
        // a view lacking any of these three children throw a NullPointerException before anything
        // is changed.
        val nobleLayout = view.findViewById<ShapeLinearLayout>(R.id.nobleLayout)!!
        val titleIcon = view.findViewById<ImageView>(R.id.ivNobleTitle)!!
        val titleText = view.findViewById<TextView>(R.id.tvNobleTitle)!!
        when (level) {
            NobleLevel.Knight -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[0])
                    setSolidGradientColors(gradientStartColors[0], gradientEndColors[0])
                    // intoBackground applies the stroke and gradient set above to the layout as
                    // its background, so it comes after the setters.
                    intoBackground()
                }
                // Icon and title come from the level itself, so only the colors vary between
                // branches.
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[0])
            }

            NobleLevel.Glory -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[1])
                    setSolidGradientColors(gradientStartColors[1], gradientEndColors[1])
                    intoBackground()
                }
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[1])
            }

            NobleLevel.Legend -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[2])
                    setSolidGradientColors(gradientStartColors[2], gradientEndColors[2])
                    intoBackground()
                }
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[2])
            }

            NobleLevel.Royal -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[3])
                    setSolidGradientColors(gradientStartColors[3], gradientEndColors[3])
                    intoBackground()
                }
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[3])
            }

            NobleLevel.Temple -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[4])
                    setSolidGradientColors(gradientStartColors[4], gradientEndColors[4])
                    intoBackground()
                }
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[4])
            }

            NobleLevel.Miracle -> {
                nobleLayout.shapeDrawableBuilder.run {
                    setStrokeColor(strokeColors[5])
                    setSolidGradientColors(gradientStartColors[5], gradientEndColors[5])
                    intoBackground()
                }
                titleIcon.setImageResource(level.iconRes)
                titleText.setText(level.title)
                titleText.setTextColor(textColors[5])
            }

            else -> {
            }
        }
    }

    /**
     * Title text colors. They are declared after applyNobleLevel, but they are initialized with
     * the other properties before any method of the object can run.
     */
    private val textColors = arrayOf(
        getColor(R.color.color_424E68),
        getColor(R.color.color_224672),
        getColor(R.color.color_974F17),
        getColor(R.color.color_FFE0E9),
        getColor(R.color.color_F9DEFF),
        getColor(R.color.color_FFEBCA)
    )
    /**
     * Border colors for the chat bubble outline, in the same slot order. Slots 0, 3, 4 and 5 equal
     * strokeColors; slots 1 and 2 differ.
     */
    private val tagStrokeColors = arrayOf(
        getColor(R.color.color_D0DAED),
        getColor(R.color.color_749EFF),
        getColor(R.color.color_FFD59C),
        getColor(R.color.color_F00861),
        getColor(R.color.color_8D18E0),
        getColor(R.color.color_F9E6C2)
    )
    /**
     * Fill colors for the chat bubble, one per slot, paired with tagStrokeColors.
     */
    private val tagSolidColors = arrayOf(
        getColor(R.color.color_4D000000),
        getColor(R.color.color_8023438D),
        getColor(R.color.color_809A5900),
        getColor(R.color.color_80940039),
        getColor(R.color.color_8040007D),
        getColor(R.color.color_80000000)
    )

    /**
     * Chooses the background of a chat text item from three sources. A plain shape is used when
     * bubbles are disabled, a rank-tinted shape when they are enabled but the item has no bubble
     * URL, and a nine-patch image otherwise. Each branch makes exactly one of svBackground and
     * ivBackground visible, so visibility left on a reused binding is overwritten.
     */
    fun applyLiveTextBackground(
        binding: LayoutLiveTextItemViewBinding,
        item: ChatItem,
        isLiveBubbleEnabled: Boolean = true,
    ) {
        // With bubbles off, the rank tag and bubble image are ignored. The fill, dp_8 radius and
        // zero-width transparent stroke match the no-rank case below.
        if (!isLiveBubbleEnabled) {
            binding.svBackground.isVisible = true
            binding.ivBackground.isVisible = false
            binding.svBackground.shapeDrawableBuilder.run {
                setStrokeColor(0x00000000)
                setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_0))
                setSolidColor(getColor(R.color.color_d_30))
                setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                intoBackground()
            }
        } else if (item.bubbleBgUrl.isNullOrBlank()) {
            // A null or blank bubble URL falls back to a shape styled by the rank named in the
            // item's highlight tag.
            binding.svBackground.isVisible = true
            binding.ivBackground.isVisible = false
            val highlightTag = item.findHighlightTag
            // This is null when there is no highlight tag or it has no content, which takes the
            // plain branch. A non-null rank outside the six handled ones hits the empty else
            // branch and leaves the shape's previous background in place.
            val nobleLevel = highlightTag?.content?.findRankByName()
            when (nobleLevel) {
                null -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(0x00000000)
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_0))
                        setSolidColor(getColor(R.color.color_d_30))
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Knight -> {
                    // Ranked bubbles get a dp_1 border in the slot's tag colors, with the same
                    // dp_8 radius as the plain style. Knight uses slot 0.
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[0])
                        // Every branch sets stroke color, stroke width, fill and radius
                        // explicitly, so the result does not depend on what an earlier call left
                        // on the same view's builder.
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[0])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Glory -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[1])
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[1])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Legend -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[2])
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[2])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Royal -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[3])
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[3])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Temple -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[4])
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[4])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                NobleLevel.Miracle -> {
                    binding.svBackground.shapeDrawableBuilder.run {
                        setStrokeColor(tagStrokeColors[5])
                        setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_1))
                        setSolidColor(tagSolidColors[5])
                        setRadius(ResourceUtils.getDimension(R.dimen.dp_8).toFloat())
                        intoBackground()
                    }
                }

                else -> {
                }
            }
        } else {
            // A bubble URL is present, so the image view carries the background and the shape view
            // is hidden.
            binding.svBackground.isVisible = false
            binding.ivBackground.isVisible = true
            // A missing bitmap clears the background and returns. Because svBackground is already
            // hidden, the item is then shown with no background at all.
            val bitmap = item.bubbleBgBitmap
            if (bitmap == null) {
                binding.ivBackground.background = null
                return
            }
            // Only bitmaps carrying a valid nine-patch chunk can be stretched as a bubble background
            val ninePatchChunk = bitmap.getNinePatchChunk()
            // Bitmap.getNinePatchChunk returns null for a bitmap decoded without nine-patch data.
            // isNinePatchChunk also rejects a byte array that is present but malformed.
            if (ninePatchChunk == null || !NinePatch.isNinePatchChunk(ninePatchChunk)) {
                binding.ivBackground.background = null
                return
            }
            // The empty Rect gives the drawable zero padding. The application's resources supply
            // the display density used for scaling.
            val drawable = NinePatchDrawable(
                getApplication().resources,
                bitmap,
                ninePatchChunk,
                Rect(),
                null
            )
            // Set as the view background rather than its image, so the nine-patch stretches to the
            // view's bounds.
            binding.ivBackground.background = drawable
        }
    }
}
