/*
 * Shows a level picker with pages of 25 numbered slots, each page with its own background, and
 * navigates to a game screen when an unlocked slot is tapped. `onActivityCreated` picks the
 * starting page from the saved level in `GameLevelSP`, wires the back, treasure-box and left/right
 * page arrows, and fills the slots through `setPuzzleChildLevelView`. The current page is tracked
 * only through the `choose_bg` view's tag, which `playerAudio` reads to choose a spoken prompt.
 * `setPuzzleChildLevelView` sets `isCurrentRescure` when the whole page is unlocked, and that flag
 * picks which audio list the handler plays. The prompt is posted 500 ms after resume or a page
 * change, and `onPause` cancels any pending prompt and stops the player.
 */
package com.fenritec.ratpractise.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.coder.vincent.smart_dialog.SmartDialog
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.ZDLog
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.level.GameLevelSP

class LevelChooseFragment : BaseFragment<EmptyViewModel>(), View.OnClickListener {

    /**
     * Bundle key under which `onClick` passes the chosen level number to the next screen.
     */
    val argFragmet = "level"
    /**
     * True only when every one of the 25 slots on the page last filled is unlocked; `playerAudio`
     * reads it to pick between the two audio lists.
     */
    var isCurrentRescure = false
    val WHAT_PLAY_AUDIO = 1
    /**
     * Slots per page; level n belongs to page (n - 1) / 25, so levels 1..25 are page 0 and 26..50
     * are page 1.
     */
    val LEVEL_SHOW = 25
    /**
     * Tags kept on `choose_bg` to mark the current page; position i here matches position i in
     * `listLevlBG` and in both audio lists.
     */
    val listLevlTG = listOf("dog_bg", "elephant_puzzle_bg", "squirrel_puzzle_bg",
        "little_bear_rescure")
    val listLevlBG =
            listOf(R.drawable.dog_bg, R.drawable.elephant_puzzle_bg, R.drawable.squirrel_puzzle_bg,
        R.drawable.little_bear_rescure, )

    companion object {
        fun newInstance() = LevelChooseFragment()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_level_choose
    }

    override fun onResume() {
        super.onResume()
        playerAudio.sendEmptyMessageDelayed(WHAT_PLAY_AUDIO, 500)

    }
    override fun onPause() {
        super.onPause()
        TTSMediaPlayer.getIntance().Stop()
        playerAudio.removeCallbacksAndMessages(null)
    }

    /**
     * Navigation actions chosen in turn by level number, so level 1 uses entry 0 and level 5 wraps
     * back to entry 0.
     */
    val levelListAction = arrayListOf(R.id.action_levelChooseFragment_to_ratPractiseFragment,
        R.id.action_levelChooseFragment_to_ratPractiseFragment,
        R.id.action_levelChooseFragment_to_spring,
        R.id.action_levelChooseFragment_to_autumn)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.practise_level_choose_back).setOnClickListener {
            // Acting only while this fragment is the current destination keeps a second quick tap
            // from popping or navigating again from a different destination.
            if (findNavController().currentDestination!!.id === R.id.levelChooseFragment) {
                findNavController().popBackStack();
            }
        }
        requireView().findViewById<ImageView>(R.id.practise_treasure_box_choose).setOnClickListener() {
            if (findNavController().currentDestination!!.id === R.id.levelChooseFragment) {
                Navigation.findNavController(it)
                    .navigate(R.id.action_levelChooseFragment_to_awardFragment)
            }

        }
        val level = GameLevelSP().getLevel()
        // Example: level 30 gives (29 / 25) = page 1, and level 200 gives 7, capped to page 3
        // because only four backgrounds exist.
        val level_bg = ((level - 1) / LEVEL_SHOW).coerceAtMost(listLevlBG.size - 1)
        val levelChild = level % LEVEL_SHOW

        // The right arrow is hidden on the last page and the left arrow on page 0, so the arrow
        // handlers start from a page that has a neighbour.
        if (level_bg == listLevlBG.size - 1) {
            requireView().findViewById<ImageView>(R.id.level_choose_right).setVisibility(View.INVISIBLE)
        }else {
            requireView().findViewById<ImageView>(R.id.level_choose_right).setVisibility(View.VISIBLE)
        }
        requireView().findViewById<ImageView>(R.id.level_choose_right).setOnClickListener {
            // The new page index comes from the tag currently on `choose_bg` plus one, so the tag
            // must always be one of `listLevlTG`.
            var index = listLevlTG.indexOf(
                requireView().findViewById<ConstraintLayout>(
                    R.id.choose_bg).tag)+1
            if (index == listLevlBG.size -1){
                requireView().findViewById<ImageView>(R.id.level_choose_right).
                setVisibility(View.INVISIBLE)
            }else {
                requireView().findViewById<ImageView>(R.id.level_choose_left).
                setVisibility(View.VISIBLE)
            }
            requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setBackground(
                requireContext().getDrawable(listLevlBG.get(index)))
            requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setTag(listLevlTG.get(index))
            playerAudio.sendEmptyMessageDelayed(WHAT_PLAY_AUDIO, 500)
            setPuzzleChildLevelView(level % (LEVEL_SHOW*index), index)
        }
        if (level_bg == 0) {
            requireView().findViewById<ImageView>(R.id.level_choose_left).setVisibility(View.INVISIBLE)
        }else {
            requireView().findViewById<ImageView>(R.id.level_choose_left).setVisibility(View.VISIBLE)
        }
        requireView().findViewById<ImageView>(R.id.level_choose_left).setOnClickListener {
            var index = listLevlTG.indexOf(
                requireView().findViewById<ConstraintLayout>(
                    R.id.choose_bg).tag)-1
            if (index == 0){
                requireView().findViewById<ImageView>(R.id.level_choose_left).
                setVisibility(View.INVISIBLE)
            }else {
                requireView().findViewById<ImageView>(R.id.level_choose_right).
                setVisibility(View.VISIBLE)
            }
            requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setBackground(
                requireContext().getDrawable(listLevlBG.get(index)))
            requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setTag(listLevlTG.get(index))
            playerAudio.sendEmptyMessageDelayed(WHAT_PLAY_AUDIO, 500)
            setPuzzleChildLevelView(level % (LEVEL_SHOW*(index+1)), index)
        }
        // Background and tag are set here, before `onResume` posts the audio message, so the
        // handler finds a valid tag when it runs.
        requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setBackground(
            requireContext().getDrawable(listLevlBG.get(level_bg)))
        requireView().findViewById<ConstraintLayout>(R.id.choose_bg).setTag(listLevlTG.get(level_bg))
        setPuzzleChildLevelView(levelChild, level_bg)

    }

    private fun setPuzzleChildLevelView(levelChild: Int, level_bg: Int) {
        // The level is read again here so slot numbers are always compared with the saved
        // progress, whatever page is being shown.
        val level = GameLevelSP().getLevel()
        ZDLog.d(mTag, "remainderLevel =" + levelChild + "quotientLevelBG=" + level_bg)
        var list : List<TextView> = arrayListOf<TextView>(
            requireView().findViewById<TextView>(R.id.practise_tv_1),
            requireView().findViewById<TextView>(R.id.practise_tv_2),
            requireView().findViewById<TextView>(R.id.practise_tv_3),
            requireView().findViewById<TextView>(R.id.practise_tv_4),
            requireView().findViewById<TextView>(R.id.practise_tv_5),
            requireView().findViewById<TextView>(R.id.practise_tv_6),
            requireView().findViewById<TextView>(R.id.practise_tv_7),
            requireView().findViewById<TextView>(R.id.practise_tv_8),
            requireView().findViewById<TextView>(R.id.practise_tv_9),
            requireView().findViewById<TextView>(R.id.practise_tv_10),
            requireView().findViewById<TextView>(R.id.practise_tv_11),
            requireView().findViewById<TextView>(R.id.practise_tv_12),
            requireView().findViewById<TextView>(R.id.practise_tv_13),
            requireView().findViewById<TextView>(R.id.practise_tv_14),
            requireView().findViewById<TextView>(R.id.practise_tv_15),
            requireView().findViewById<TextView>(R.id.practise_tv_16),
            requireView().findViewById<TextView>(R.id.practise_tv_17),
            requireView().findViewById<TextView>(R.id.practise_tv_18),
            requireView().findViewById<TextView>(R.id.practise_tv_19),
            requireView().findViewById<TextView>(R.id.practise_tv_20),
            requireView().findViewById<TextView>(R.id.practise_tv_21),
            requireView().findViewById<TextView>(R.id.practise_tv_22),
            requireView().findViewById<TextView>(R.id.practise_tv_23),
            requireView().findViewById<TextView>(R.id.practise_tv_24),
            requireView().findViewById<TextView>(R.id.practise_tv_25))
        var unlockedCount = 0
        // Every slot is cleared and made opaque before filling, so numbers from a previously shown
        // page do not remain; `mutate()` keeps the alpha change from spreading to other views that
        // share the same background drawable.
        list.forEach { s ->s.text = ""
            s.getBackground().mutate().setAlpha(255)
        }
        isCurrentRescure = false
        list.forEach { s ->
            // The digits in the view's resource name give its slot on the current page
            val entryName = requireContext().resources.getResourceEntryName(s.id)
            val intLevel = entryName.filter { it.isDigit() }
            // A slot is unlocked when its level number, slot + page * 25, is at most the saved
            // level. Example: with level 30 on page 1, slots 1..5 show 26..30, slot 5 is coloured
            // as the current level, and `unlockedCount` ends at 5.
            if ((intLevel.toInt() + (level_bg * LEVEL_SHOW) <= level)) {
                ZDLog.d(mTag, "level=$intLevel" + "quotientLevelBG=$level_bg" +
                        "ji=${(intLevel.toInt() + (level_bg * LEVEL_SHOW))}")
                s.setText(((intLevel.toInt() + (level_bg * LEVEL_SHOW)).toString()))
                s.getBackground().mutate().setAlpha(0)
                if (((intLevel.toInt() + (level_bg * LEVEL_SHOW)) == level)) {
                    s.setTextColor(Color.parseColor("#E65100"))
                } else {
                    s.setTextColor(Color.parseColor("#92333333"))
                }
                unlockedCount++
                ZDLog.d(mTag, "if level<=${intLevel}isAlllphaA=" + unlockedCount)
            }
            // Locked slots also get the listener, so tapping one reaches the locked-level branch
            // in `onClick`.
            s.setOnClickListener(this)
        }
        // With level 25 on page 0, all 25 slots pass the check, so the page counts as fully
        // unlocked.
        if (unlockedCount == LEVEL_SHOW) {
            ZDLog.d(mTag, "isCurrentRescure = true")
            isCurrentRescure = true
        }
    }

    override fun onClick(v: View) {
        if (v is TextView) {
            try {
                // Locked slots have empty text, so `"".toInt()` throws `NumberFormatException` and
                // control jumps to the catch block.
                val level_tv = v.text.toString()
                val intLevel = level_tv.filter { it.isDigit() }
                var bundle = Bundle()
                bundle.putInt(argFragmet, intLevel.toInt())
                // Example: level 30 gives (29 % 4) = 1, so it uses `levelListAction[1]`.
                var action = (intLevel.toInt() - 1) % levelListAction.size
                Navigation.findNavController(v)
                    .navigate(levelListAction.get(action),
                        bundle)
                UmengCustomer.onEvent(getActivity() as Context?, "main_search")
                ZDLog.d(mTag, "intLevel= ${intLevel.toInt()}" +
                        "action=" + action)
            }catch (e : NumberFormatException) {
                // Locked levels show no number
                if (context == null) return
                // A notification dialog is shown only while the fragment is attached to an
                // activity. The lock tip audio is played in either case.
                activity?.let {
                    SmartDialog.builderOfNotification()
                        .messageStyle(Color.BLACK, 14.0f, false)
                        .confirmBtnLabelStyle(Color.BLUE, 14.0f, true)
                        .message("关卡待解锁，先闯前路关")
                        .build(it).show()
                }
                val uri =  Uri.parse("android.resource://com.fenritec.shizi/" + com.fenritec.index.R.raw.lock_tips)
                TTSMediaPlayer.getIntance().play(uri)
            }
        }
    }

    /**
     * One prompt per page, in the same order as `listLevlTG`, played while the shown page still
     * has locked slots.
     */
    val listNoRescureAudio : List<Uri> = listOf(
        Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.dog_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.elephant_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.squirrel_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.little_bear_rescure)
        )

    /**
     * One prompt per page, played when `isCurrentRescure` is true.
     */
    val listHasRescuredAudio : List<Uri> = listOf(
        Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.dog_has_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.elephant_has_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.squirrel_has_rescure),
                Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.little_bear_has_rescure)
        )

    /**
     * The no-argument `Handler()` binds to the looper of the thread that creates the fragment, so
     * `handleMessage` runs there and can touch views. Messages posted before `onPause` are removed
     * there, so this code does not run after pause.
     */
    private val playerAudio : Handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ZDLog.d(mTag, "choose_bg.tag =" +requireView().findViewById<ConstraintLayout>(R.id.choose_bg).tag)
            // The page index comes from the background tag and indexes both audio lists, so the
            // tag and list orders must stay aligned.
            val index = listLevlTG.indexOf(requireView().findViewById<ConstraintLayout>(R.id.choose_bg).tag)
            if (isCurrentRescure) {
                ZDLog.d(mTag, "play has rescured")
                TTSMediaPlayer.getIntance().play(listHasRescuredAudio.get(index))
            } else {
                ZDLog.d(mTag, "play no rescured")
                TTSMediaPlayer.getIntance().play(listNoRescureAudio.get(index))
            }
        }
    }
    /**
     * Renders a drawable at its intrinsic size into a new bitmap. Non-opaque drawables get
     * ARGB_8888 to keep alpha, and opaque ones use RGB_565. Drawables without an intrinsic size
     * report -1, which `Bitmap.createBitmap` rejects.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {

        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight

        val bitmap = Bitmap.createBitmap(
            w, h, if (drawable.opacity !== PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Scales a drawable to w by h pixels through a bitmap copy. Example: a 100x50 drawable with
     * w=200 and h=100 gets scale factors 2.0 and 2.0. The result is a `BitmapDrawable` created
     * with null resources, so no display density is applied to it.
     */
    private fun zoomDrawable(drawable: Drawable, w: Int, h: Int): Drawable {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val oldbmp = drawableToBitmap(drawable)

        val matrix = Matrix()
        val scaleWidth = w.toFloat() / width
        val scaleHeight = h.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        // The last argument turns on bitmap filtering, which smooths the scaled pixels.
        val newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true)
        return BitmapDrawable(null, newbmp)
    }
}
