package com.landalor.app.ui.screens
