/*
 * Hosts four bottom-menu tabs in a single container. Each selection creates a fresh fragment
 * instance and replaces whatever the container holds. Home is loaded on create. Every call passes
 * false for the back stack, so tab switches are not recorded and back does not step through
 * earlier tabs.
 */
package com.seldara.wwiitv.channel.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.seldara.wwiitv.channel.databinding.ActivityMobileMainBinding
import com.seldara.wwiitv.channel.ui.main.account.MobileAccountFragment
import com.seldara.wwiitv.channel.ui.main.home.NewMobileHomeFragment
import com.seldara.wwiitv.channel.ui.main.mylist.MobileMyListFragment
import com.seldara.wwiitv.channel.ui.main.search.MobileSearchFragment

class MobileMainActivity : AppCompatActivity() {

    private var _binding: ActivityMobileMainBinding? = null
    private val binding get() = _binding!!
    /**
     * Records the most recently loaded fragment; the shown code only writes it.
     */
    private var activeFragment: Fragment? = null

    companion object {
        fun launchActivity(activity: Activity) =
            ActivityCompat.startActivity(
                activity,
                Intent(activity, MobileMainActivity::class.java),
                null
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityMobileMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on every onCreate, including recreation, so any restored fragment is replaced by a
        // new home fragment.
        loadHomeFragment()

        // Values 0 to 3 map to home, my list, search and account; any other value is ignored.
        binding.bottomMenu.setOnItemSelectedListener { item ->
            when (item) {
                0 -> loadHomeFragment()
                1 -> loadMyListFragment()
                2 -> loadSearchFragment()
                3 -> loadAccountFragment()
            }
        }
    }

    private fun loadHomeFragment() {
        activeFragment = NewMobileHomeFragment.newInstance().apply {
            loadFragment(this, false)
        }
    }

    private fun loadSearchFragment() {
        activeFragment = MobileSearchFragment.newInstance().apply {
            loadFragment(this, false)
        }
    }

    private fun loadMyListFragment() {
        activeFragment = MobileMyListFragment.newInstance().apply {
            loadFragment(this, false)
        }
    }

    private fun loadAccountFragment() {
        activeFragment = MobileAccountFragment.newInstance().apply {
            loadFragment(this, false)
        }
    }

    private fun loadFragment(fragment: Fragment, isBackStackAdded: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            // Replace removes the current content of the container, so only one tab fragment is
            // attached at a time.
            replace(binding.navHostFragment.id, fragment)
            // When requested, the back stack entry is named after the fragment's class.
            if (isBackStackAdded) addToBackStack(fragment.javaClass.name)
            commit()
        }
    }
}
