/*
 * Shows the puzzle award screen by revealing collected picture pieces for six characters and
 * playing a spoken tip. When the activity is created, it gathers each character's piece ImageViews
 * from fragment_puzzle into ordered lists. It then plays one of two audio tips, picked from the
 * saved game level. For each name in PuzzleSp's sequence, it shows pieces from position 0 up to
 * that puzzle's saved maximum, unless it first reaches the position stored in puzzleMap, where it
 * instead makes the puzzle's grid background transparent. The back view pops the navigation back
 * stack, and onPause stops the shared player that plays the tip.
 */
package com.fenritec.ratpractise.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.gridlayout.widget.GridLayout
import androidx.navigation.fragment.findNavController
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ZDLog
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.level.GameLevelSP
import com.fenritec.ratpractise.level.PuzzleSp

class AwardFragment : BaseFragment<EmptyViewModel>() ,View.OnClickListener{


    /**
     * Every ImageView and GridLayout id looked up later must exist in this layout, or findViewById
     * returns null and the visibility or background access on it throws.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_puzzle
    }

    /**
     * The !! on mContentView means this must run after the base class has inflated the layout; the
     * back handler only pops the stack, and stopping the audio is left to onPause.
     */
    override fun setupViews() {
        mContentView!!.findViewById<View>(R.id.practise_level_choose_back).setOnClickListener {
            ZDLog.d(mTag, "findNavController().popBackStack()")
            findNavController().popBackStack()
        }
    }

    /**
     * requireView() throws if the fragment has no view yet, so every lookup and reveal happens
     * here, after the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is in reveal order, so position i is the piece shown when the loop counter
        // reaches i; with 12 entries, a saved dijia maximum must be 11 or less.
        val dijiaList = arrayOf(
            requireView().findViewById<ImageView>(R.id.dijia_1),
            requireView().findViewById<ImageView>(R.id.dijia_2),
            requireView().findViewById<ImageView>(R.id.dijia_3),
            requireView().findViewById<ImageView>(R.id.dijia_4),
            requireView().findViewById<ImageView>(R.id.dijia_5),
            requireView().findViewById<ImageView>(R.id.dijia_6),
            requireView().findViewById<ImageView>(R.id.dijia_7),
            requireView().findViewById<ImageView>(R.id.dijia_8),
            requireView().findViewById<ImageView>(R.id.dijia_9),
            requireView().findViewById<ImageView>(R.id.dijia_10),
            requireView().findViewById<ImageView>(R.id.dijia_11),
            requireView().findViewById<ImageView>(R.id.dijia_12)
        ).toList()
        // Only nine views are listed, skipping ids 4 and 7, so from position 3 onward the position
        // no longer matches the id number (position 3 is xiaofeixia_5); a saved maximum above 8
        // would run past the end.
        val xiaofeixiaList = arrayOf(
            requireView().findViewById<ImageView>(R.id.xiaofeixia_1),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_2),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_3),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_5),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_6),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_8),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_9),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_10),
            requireView().findViewById<ImageView>(R.id.xiaofeixia_11)
        ).toList()
        // Fourteen pieces, positions 0 to 13, where position i holds xiaoma_(i+1).
        val xiaomaList = arrayOf(
            requireView().findViewById<ImageView>(R.id.xiaoma_1),
            requireView().findViewById<ImageView>(R.id.xiaoma_2),
            requireView().findViewById<ImageView>(R.id.xiaoma_3),
            requireView().findViewById<ImageView>(R.id.xiaoma_4),
            requireView().findViewById<ImageView>(R.id.xiaoma_5),
            requireView().findViewById<ImageView>(R.id.xiaoma_6),
            requireView().findViewById<ImageView>(R.id.xiaoma_7),
            requireView().findViewById<ImageView>(R.id.xiaoma_8),
            requireView().findViewById<ImageView>(R.id.xiaoma_9),
            requireView().findViewById<ImageView>(R.id.xiaoma_10),
            requireView().findViewById<ImageView>(R.id.xiaoma_11),
            requireView().findViewById<ImageView>(R.id.xiaoma_12),
            requireView().findViewById<ImageView>(R.id.xiaoma_13),
            requireView().findViewById<ImageView>(R.id.xiaoma_14)
        ).toList()
        // Eleven pieces, positions 0 to 10, where position i holds heimao(i+1).
        val heimaoList = arrayOf(
            requireView().findViewById<ImageView>(R.id.heimao1),
            requireView().findViewById<ImageView>(R.id.heimao2),
                requireView().findViewById<ImageView>(R.id.heimao3),
                requireView().findViewById<ImageView>(R.id.heimao4),
                requireView().findViewById<ImageView>(R.id.heimao5),
                requireView().findViewById<ImageView>(R.id.heimao6),
                requireView().findViewById<ImageView>(R.id.heimao7),
                requireView().findViewById<ImageView>(R.id.heimao8),
                requireView().findViewById<ImageView>(R.id.heimao9),
                requireView().findViewById<ImageView>(R.id.heimao10),
                requireView().findViewById<ImageView>(R.id.heimao11),
        ).toList()
        // Twelve pieces, positions 0 to 11, where position i holds labeixiaoxin(i+1).
        val labexiaoxinList = arrayOf(
            requireView().findViewById<ImageView>(R.id.labeixiaoxin1),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin2),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin3),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin4),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin5),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin6),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin7),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin8),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin9),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin10),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin11),
            requireView().findViewById<ImageView>(R.id.labeixiaoxin12),
        ).toList()
        // Eight pieces, positions 0 to 7, where position i holds kenan(i+1).
        val kenanList = arrayOf(
            requireView().findViewById<ImageView>(R.id.kenan1),
            requireView().findViewById<ImageView>(R.id.kenan2),
            requireView().findViewById<ImageView>(R.id.kenan3),
            requireView().findViewById<ImageView>(R.id.kenan4),
            requireView().findViewById<ImageView>(R.id.kenan5),
            requireView().findViewById<ImageView>(R.id.kenan6),
            requireView().findViewById<ImageView>(R.id.kenan7),
            requireView().findViewById<ImageView>(R.id.kenan8),
        ).toList()
        // One PuzzleSp instance supplies the sequence, each puzzle's saved maximum and puzzleMap
        // for the whole loop.
        val sp = PuzzleSp()
        // Level 1 plays the no-puzzle tip and any other level plays the get-puzzle tip. Each URI
        // is an android.resource address with the integer raw resource id appended, passed to the
        // player singleton that onPause stops.
        if(GameLevelSP().getLevel()==1){
            val audioPath = "android.resource://com.fenritec.shizi/" + R.raw.award_tip_no_puzzle
            TTSMediaPlayer.getIntance().play(Uri.parse(audioPath))
        }else {
            val audioPath = "android.resource://com.fenritec.shizi/" + R.raw.award_tip_get_puzzle
            TTSMediaPlayer.getIntance().play(Uri.parse(audioPath))
        }
        // Names that no branch of the when matches are read but change nothing on screen.
        for(puzzleName in sp.listPizzleSequence){
            // The saved maximum is the last piece position to reveal, inclusive; -1 means nothing
            // is saved, so that puzzle is skipped and all its pieces keep their layout visibility.
            val index = sp.getPuzzleSaveMax(puzzleName)
            if(index == -1) continue
            var i = 0
            when(puzzleName){
                "dijia" -> {
                    if (index<0) continue
                    // Trace: with no puzzleMap entry and index 3, pieces 0, 1, 2 and 3 become
                    // visible and the loop breaks at i == 3. With a puzzleMap entry of 2 and index
                    // 5, pieces 0 and 1 are shown, then at i == 2 the background goes transparent
                    // and pieces 2 to 5 stay hidden.
                    loop@ while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        // A null puzzleMap value means there is no stop position. A non-null value
                        // ends the reveal when i reaches it, but only if it is at most index; a
                        // larger value is never reached because the index check breaks first, so
                        // the background keeps its alpha.
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            dijiaList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break@loop
                            }
                            i++
                            continue
                        }else{

                            // Alpha 0 makes the grid's background drawable fully transparent while
                            // the child piece views keep their own visibility; the grid must have
                            // a background, or this throws.
                            requireView().findViewById<GridLayout>(R.id.dijiabeijing).background.alpha = 0
                            break@loop
                        }
                    }
                }
                "xiaofeixia" -> {
                    if (index<0) continue
                    // Same reveal rule as dijia, applied to the nine-entry xiaofeixia list and the
                    // xiaofeixiabeijing grid.
                    while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            xiaofeixiaList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break
                            }
                            i++
                            continue
                        }else{

                            requireView().findViewById<GridLayout>(R.id.xiaofeixiabeijing).background.alpha = 0
                            break
                        }
                    }
                }
                "xiaoma" -> {
                    if (index<0) continue
                    // Same reveal rule, over the fourteen xiaoma pieces and the xiaomabeijing
                    // grid.
                    while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            xiaomaList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break
                            }
                            i++
                            continue
                        }else{

                            requireView().findViewById<GridLayout>(R.id.xiaomabeijing).background.alpha = 0
                            break
                        }
                    }
                }
                "heimao" -> {
                    if (index<0) continue
                    // Same reveal rule, over the eleven heimao pieces and the grid whose id is
                    // heimao.
                    while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            heimaoList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break
                            }
                            i++
                            continue
                        }else{

                            requireView().findViewById<GridLayout>(R.id.heimao).background.alpha = 0
                            break
                        }
                    }
                }
                "labeixiaoxin" -> {
                    if (index<0) continue
                    // Same reveal rule, over the twelve labeixiaoxin pieces and the
                    // labeixiaoxin_bg_puzzle grid.
                    while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            labexiaoxinList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break
                            }
                            i++
                            continue
                        }else{

                            requireView().findViewById<GridLayout>(R.id.labeixiaoxin_bg_puzzle).background.alpha = 0
                            break
                        }
                    }
                }
                "kenan" -> {
                    if (index<0) continue
                    // Same reveal rule, over the eight kenan pieces and the kennan_bg_puzzle grid.
                    while (true) {
                        ZDLog.d(mTag,"index="+i +"pazzleName="+puzzleName)
                        if(sp.puzzleMap[puzzleName] == null || i != sp.puzzleMap[puzzleName]){
                            kenanList[i].visibility = View.VISIBLE
                            if (i == index) {
                                break
                            }
                            i++
                            continue
                        }else{

                            requireView().findViewById<GridLayout>(R.id.kennan_bg_puzzle).background.alpha = 0
                            break
                        }
                    }
                }
            }

        }//end foreach
    }

    override fun onClick(v: View) {

    }


    companion object {
        /**
         * Returns a new instance with no arguments, so everything shown comes from the stores read
         * in onActivityCreated.
         */
        fun newInstance(): AwardFragment {
            return AwardFragment()
        }
    }
    /**
     * Runs whenever the fragment pauses, including after the back view pops it, so the tip started
     * in onActivityCreated does not keep playing once the screen is left.
     */
    override fun onPause() {
        super.onPause()
        TTSMediaPlayer.getIntance().Stop()
    }

}
