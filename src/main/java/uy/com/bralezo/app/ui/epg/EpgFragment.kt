/*
 * Shows one day of the guide, with the date taken from its arguments as epoch milliseconds. A
 * fragment-scoped EpgViewModel loads that day's guide and publishes loading and data events on
 * liveData. This fragment renders those events on the board, and the hosting activity receives
 * program clicks.
 */
package uy.com.bralezo.app.ui.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.binding.FragmentEpgBinding
import app.ui.epg.EpgRequestData
import app.ui.epg.EpgViewModel
import app.ui.epg.getEpg
import java.util.Date
import kotlinx.coroutines.launch
import uy.com.bralezo.app.R
import uy.com.hg.epgboard.ui.EpgBoardView

/**
 * One day of the program guide: the board of every channel's programmes for the day.
 */
class EpgFragment : Fragment() {

    private val viewModel: EpgViewModel by viewModels()
    lateinit var binding: FragmentEpgBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_epg, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // newInstance stores the date; a fragment built any other way has no arguments, and
        // requireArguments throws.
        val date = Date(requireArguments().getLong(ARG_DATE))
        // The time header and the channel column's corner stay on top while the guide scrolls down.
        binding.parentScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, y, _, oldY ->
            binding.epgBoardView.setOnVerticalScrollChanged(y - oldY)
        })
        viewModel.liveData.observe(viewLifecycleOwner) { event ->
            if (event is EpgRequestData.Loading) binding.setLoading(event.loading)
            if (event is EpgRequestData.EpgData) {
                binding.setLoading(false)
                // The hosting activity must implement EpgBoardView.ProgramItemClickListener, or
                // this cast throws ClassCastException.
                binding.epgBoardView.setData(event.epg, requireActivity() as EpgBoardView.ProgramItemClickListener, date)
            }
        }
        // Loads only when liveData holds nothing yet, so a re-created view reuses the data the
        // view model kept. The launch runs in viewModelScope, which outlives the view.
        if (viewModel.liveData.value == null) viewModel.viewModelScope.launch { viewModel.getEpg(date) }
    }

    companion object {
        private const val ARG_DATE = "date"

        fun newInstance(date: Date) = EpgFragment().apply { arguments = Bundle().apply { putLong(ARG_DATE, date.time) } }
    }
}
